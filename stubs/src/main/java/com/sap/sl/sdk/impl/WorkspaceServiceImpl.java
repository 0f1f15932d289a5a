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
    public List<DataProvider> getDataProviders(Workspace a0) {
        return ((WorkspaceImpl) a0).m_dataProviders;
    }

    /** The prompts of the queries of every data provider, each with its data provider's id. */
    @Override
    public List<Parameter> getParametersList(Workspace a0) {
        List<Parameter> parameters = new ArrayList<>();
        for (DataProvider dp : ((WorkspaceImpl) a0).m_dataProviders)
            parameters.addAll(ParameterServiceImpl.parameters((SdkDataProviderImpl) dp, false));
        return parameters;
    }

    @Override
    public void renameDataProvider(Workspace a0, DataProvider a1, String a2) {
        ((SdkDataProviderImpl) a1).setName(a2);
    }

    /** A new data provider "DP<n>", named "Query <n>", with no query yet; none on a custom source without a path. */
    @Override
    public DataProvider addDataProvider(Workspace a0, DataSourceInfo a1) {
        if (a1 instanceof CustomDataSourceInfoImpl && !((CustomDataSourceInfoImpl) a1).canOpen()) return null;
        WorkspaceImpl workspace = (WorkspaceImpl) a0;
        int n = ++workspace.m_lastDP;
        DataProvider dp = new SdkDataProviderImpl("DP" + n, "Query " + n, (DataSourceInfoImpl) a1, workspace);
        workspace.m_dataProviders.add(dp);
        return dp;
    }
}
