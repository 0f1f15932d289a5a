// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.service.DataProviderService;
import com.sap.sl.parameter.Answer;
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;
import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.sdk.dataprovider.service.DataProviderContextualService;
import java.util.List;

public class DataProviderServiceImpl implements DataProviderService, DataProviderContextualService {
    @Override
    public QuerySpec getQuerySpec(DataProvider a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void setQuerySpec(DataProvider a0, QuerySpec a1) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public QueryExecutionPlan getQueryExecutionPlan(DataProvider a0, boolean a1) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void changeQueryExecutionPlan(DataProvider a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public boolean prepare(DataProvider a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void run(DataProvider a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void storeDataSourceAnswers(DataProvider a0, List<Answer> a1) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
