// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dataprovider.service;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.parameter.Answer;
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;
import com.sap.sl.queryspec.QuerySpec;
import java.util.List;

public interface DataProviderService {
    QuerySpec getQuerySpec(DataProvider a0);
    void setQuerySpec(DataProvider a0, QuerySpec a1);
    QueryExecutionPlan getQueryExecutionPlan(DataProvider a0, boolean a1);
    void changeQueryExecutionPlan(DataProvider a0);
    boolean prepare(DataProvider a0);
    void run(DataProvider a0);
    void storeDataSourceAnswers(DataProvider a0, List<Answer> a1);
}
