// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.impl.SdkDataProviderImpl;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.Workspace;
import com.sap.sl.workspace.service.WorkspaceService;
import java.util.ArrayList;
import java.util.List;

public class WorkspaceServiceImpl implements WorkspaceService, WorkspaceContextualService {
    @Override
    public List<DataProvider> getDataProviders(Workspace workspace) {
        return ((WorkspaceImpl) workspace).m_dataProviders;
    }

    /** The prompts of the queries of every data provider, each with its data provider's id. */
    @Override
    public List<Parameter> getParametersList(Workspace workspace) {
        List<Parameter> parameters = new ArrayList<>();
        for (DataProvider dp : ((WorkspaceImpl) workspace).m_dataProviders)
            parameters.addAll(ParameterServiceImpl.parameters((SdkDataProviderImpl) dp, false));
        return parameters;
    }

    @Override
    public void renameDataProvider(Workspace workspace, DataProvider dataProvider, String name) {
        ((SdkDataProviderImpl) dataProvider).setName(name);
    }

    /** A new data provider "DP<n>", named "Query <n>", with no query yet; none on a custom source without a path. */
    @Override
    public DataProvider addDataProvider(Workspace targetWorkspace, DataSourceInfo dataSource) {
        if (dataSource instanceof CustomDataSourceInfoImpl && !((CustomDataSourceInfoImpl) dataSource).canOpen()) return null;
        WorkspaceImpl workspace = (WorkspaceImpl) targetWorkspace;
        int n = ++workspace.m_lastDP;
        DataProvider dp = new SdkDataProviderImpl("DP" + n, "Query " + n, (DataSourceInfoImpl) dataSource, workspace);
        workspace.m_dataProviders.add(dp);
        return dp;
    }
}
