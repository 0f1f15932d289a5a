// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.Workspace;
import com.sap.sl.workspace.service.WorkspaceService;
import java.util.List;

public class WorkspaceServiceImpl implements WorkspaceService, WorkspaceContextualService {
    @Override
    public List<DataProvider> getDataProviders(Workspace a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public List<Parameter> getParametersList(Workspace a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void renameDataProvider(Workspace a0, DataProvider a1, String a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public DataProvider addDataProvider(Workspace a0, DataSourceInfo a1) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
