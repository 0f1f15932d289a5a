// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dataprovider.service;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.parameter.Answer;
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;
import com.sap.sl.queryspec.QuerySpec;
import java.util.List;

public interface DataProviderService {
    QuerySpec getQuerySpec(DataProvider dataProvider);
    void setQuerySpec(DataProvider dataProvider, QuerySpec querySpec);
    QueryExecutionPlan getQueryExecutionPlan(DataProvider dataProvider, boolean resolveParameter);
    void changeQueryExecutionPlan(DataProvider dataProvider);
    boolean prepare(DataProvider dataProvider);
    void run(DataProvider dataProvider);
    void storeDataSourceAnswers(DataProvider dataProvider, List<Answer> answers);
}
