// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.workspace.service;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.workspace.Workspace;
import java.util.List;

public interface WorkspaceService {
    List<DataProvider> getDataProviders(Workspace workspace);
    List<Parameter> getParametersList(Workspace workspace);
    void renameDataProvider(Workspace workspace, DataProvider dataProvider, String name);
    DataProvider addDataProvider(Workspace targetWorkspace, DataSourceInfo dataSource);
}
