// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dataprovider.impl;

import com.sap.sl.cdp.customdatasource.CDPResultObjectList;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataSourceHeader;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.parameter.Answer;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;
import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.sdk.impl.DataSourceInfoImpl;
import com.sap.sl.sdk.impl.ParameterServiceImpl;
import com.sap.sl.workspace.Workspace;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A data provider: a query on a data source, its plan, the answers to its prompts (by prompt id) and the rows of its
 * last run. It is its own header: the data source's key and info, and the data source's own prompts with its id.
 */
public class SdkDataProviderImpl implements DataProvider, DataSourceHeader {
    private final String m_id;
    private String m_name;
    private final DataSourceInfoImpl m_source;
    private final Workspace m_workspace;
    private int m_samplingSize;
    private QuerySpec m_querySpec;
    private QueryExecutionPlan m_plan;
    private final Map<String, Answer> m_answers = new LinkedHashMap<>();
    private CDPResultObjectList m_resultObjects;
    private List<Object[]> m_rows = new ArrayList<>();
    private Date m_refreshDate;
    private int m_duration;

    public SdkDataProviderImpl(String id, String name, DataSourceInfoImpl source, Workspace workspace) {
        m_id = id; m_name = name; m_source = source; m_workspace = workspace;
    }

    public Workspace getWorkspace() { return m_workspace; }

    @Override public Object getID() { return m_id; }
    @Override public String getName() { return m_name; }
    public void setName(String name) { m_name = name; }
    @Override public DataSourceHeader getDataSourceHeader() { return this; }
    @Override public String getKey() { return m_source.getKey(); }
    @Override public DataSourceInfo getDataSourceInfo() { return m_source; }
    @Override public List<Parameter> getParameters() { return ParameterServiceImpl.parameters(this, true); }
    public DataSourceInfoImpl getSource() { return m_source; }
    @Override public int getSamplingSize() { return m_samplingSize; }
    @Override public void setSamplingSize(int samplingSize) { m_samplingSize = samplingSize; }
    public QuerySpec getQuerySpec() { return m_querySpec; }
    /** A new query drops the plan of the former one. */
    public void setQuerySpec(QuerySpec querySpec) { m_querySpec = querySpec; m_plan = null; }
    public QueryExecutionPlan getPlan() { return m_plan; }
    public void setPlan(QueryExecutionPlan plan) { m_plan = plan; }
    public Map<String, Answer> getAnswers() { return m_answers; }
    /** The result objects of a custom data provider (see CustomDataProviderServiceImpl), null until asked for. */
    public CDPResultObjectList getResultObjects() { return m_resultObjects; }
    public void setResultObjects(CDPResultObjectList resultObjects) { m_resultObjects = resultObjects; }
    public List<Object[]> getRows() { return m_rows; }

    public void setResult(List<Object[]> rows, Date refreshDate, int duration) {
        m_rows = rows; m_refreshDate = refreshDate; m_duration = duration;
    }

    @Override public Date getRefreshDate() { return m_refreshDate; }
    @Override public int getDuration() { return m_duration; }
    @Override public int getRowCount() { return m_rows.size(); }
}
