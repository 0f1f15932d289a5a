// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.impl.SdkDataProviderImpl;
import com.sap.sl.dataprovider.service.DataProviderService;
import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.parameter.Answer;
import com.sap.sl.queryexecutionplan.NativeQueryNode;
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;
import com.sap.sl.queryexecutionplan.QueryExecutionPlanNode;
import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.sdk.dataprovider.service.DataProviderContextualService;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class DataProviderServiceImpl implements DataProviderService, DataProviderContextualService {
    @Override
    public QuerySpec getQuerySpec(DataProvider dataProvider) {
        return ((SdkDataProviderImpl) dataProvider).getQuerySpec();
    }

    /** Keeps the query spec and gives the data provider one dictionary expression "dpId.key" per object it selects. */
    @Override
    public void setQuerySpec(DataProvider dataProvider, QuerySpec querySpec) {
        SdkDataProviderImpl dp = (SdkDataProviderImpl) dataProvider;
        dp.setQuerySpec(querySpec);
        List<DPExpression> exprs = new ArrayList<>();
        for (DataSourceInfoImpl.SourceObject object : selectedObjects(dp))
            if (object != null) exprs.add(ExpressionImpl.create(dp, object));
        ((WorkspaceImpl) dp.getWorkspace()).m_dictionary.getExpressions().put((String) dp.getID(), exprs);
    }

    /** The plan the data provider holds, which the host may edit; first one flow: a single native query over the selected objects. */
    @Override
    public QueryExecutionPlan getQueryExecutionPlan(DataProvider dataProvider, boolean resolveParameter) {
        SdkDataProviderImpl dp = (SdkDataProviderImpl) dataProvider;
        if (dp.getPlan() == null) {
            StringBuilder sql = new StringBuilder("SELECT ");
            for (DataSourceInfoImpl.SourceObject object : selectedObjects(dp))
                sql.append(object.key).append(", ");
            sql.setLength(sql.length() - 2);
            dp.setPlan(new Plan(new NativeNode(sql.append(" FROM ").append(dp.getSource().getCaption()).toString())));
        }
        return dp.getPlan();
    }

    /** The plan the data provider holds is the plan in force: nothing more to apply. */
    @Override
    public void changeQueryExecutionPlan(DataProvider dataProvider) {
    }

    /** False without a query spec or when it selects an object the data source lacks. */
    @Override
    public boolean prepare(DataProvider dataProvider) {
        SdkDataProviderImpl dp = (SdkDataProviderImpl) dataProvider;
        return dp.getQuerySpec() != null && !selectedObjects(dp).contains(null);
    }

    /** The rows of the data source, cut down to the selected objects. */
    @Override
    public void run(DataProvider dataProvider) {
        SdkDataProviderImpl dp = (SdkDataProviderImpl) dataProvider;
        List<DataSourceInfoImpl.SourceObject> objects = selectedObjects(dp);
        List<DataSourceInfoImpl.SourceObject> all = dp.getSource().getObjects();
        long start = System.currentTimeMillis();
        List<Object[]> rows = new ArrayList<>();
        for (Object[] sourceRow : dp.getSource().getRows()) {
            Object[] row = new Object[objects.size()];
            for (int i = 0; i < row.length; i++)
                row[i] = sourceRow[all.indexOf(objects.get(i))];
            rows.add(row);
        }
        dp.setResult(rows, new Date(), (int) (System.currentTimeMillis() - start));
    }

    /** The answers to the data source's own prompts are kept on the data provider, under their prompt's id. */
    @Override
    public void storeDataSourceAnswers(DataProvider dataProvider, List<Answer> answers) {
        for (Answer answer : answers)
            ((SdkDataProviderImpl) dataProvider).getAnswers().put(answer.getParameterId(), answer);
    }

    /** The source objects the query spec selects, in its order; null for an object the data source lacks. */
    static List<DataSourceInfoImpl.SourceObject> selectedObjects(SdkDataProviderImpl dp) {
        List<DataSourceInfoImpl.SourceObject> objects = new ArrayList<>();
        String prefix = dp.getSource().getKey() + ".";
        for (String id : ((QuerySpecImpl) dp.getQuerySpec()).getObjectIds())
            objects.add(id.startsWith(prefix) ? dp.getSource().findObject(id.substring(prefix.length())) : null);
        return objects;
    }

    /** A plan: it contains its tree, here one native query node. */
    static class Plan extends DynamicEObjectImpl implements QueryExecutionPlan {
        Plan() { super(ModelFactory.PLAN); }

        Plan(QueryExecutionPlanNode tree) { this(); eSet(ModelFactory.TREE, tree); }

        @Override public QueryExecutionPlanNode getQueryExecPlanTree() { return (QueryExecutionPlanNode) eGet(ModelFactory.TREE); }
    }

    static class NativeNode extends DynamicEObjectImpl implements NativeQueryNode, QueryExecutionPlanNode {
        NativeNode() { super(ModelFactory.NATIVE_NODE); }

        NativeNode(String query) { this(); setNativeQueryString(query); }

        @Override public boolean isCustom() { return (Boolean) eGet(ModelFactory.CUSTOM); }
        @Override public void setCustom(boolean custom) { eSet(ModelFactory.CUSTOM, custom); }
        @Override public String getNativeQueryString() { return (String) eGet(ModelFactory.NATIVE_QUERY); }
        @Override public void setNativeQueryString(String query) { eSet(ModelFactory.NATIVE_QUERY, query); }
    }
}
