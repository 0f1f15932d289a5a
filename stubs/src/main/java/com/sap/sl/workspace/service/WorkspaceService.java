// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.workspace.service;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.workspace.Workspace;
import java.util.List;

public interface WorkspaceService {
    List<DataProvider> getDataProviders(Workspace a0);
    List<Parameter> getParametersList(Workspace a0);
    void renameDataProvider(Workspace a0, DataProvider a1, String a2);
    DataProvider addDataProvider(Workspace a0, DataSourceInfo a1);
}
