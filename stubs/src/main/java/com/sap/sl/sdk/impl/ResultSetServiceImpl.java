// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.resultset.ResultNode;
import com.sap.sl.resultset.ResultProperties;
import com.sap.sl.resultset.service.ResultSetService;
import com.sap.sl.sdk.resultset.service.RemoteResultSetService;
import com.sap.sl.sdk.resultset.service.ResultSetContextualService;

public class ResultSetServiceImpl implements ResultSetService, RemoteResultSetService, ResultSetContextualService {
    @Override
    public ResultNode getResults(DataProvider a0, int a1, ResultProperties a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public int getFlowCount(DataProvider a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
