// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dataprovider.impl;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataSourceHeader;
import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.sdk.impl.DataSourceInfoImpl;
import com.sap.sl.workspace.Workspace;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A data provider: a query on a data source, and the rows of its last run. */
public class SdkDataProviderImpl implements DataProvider {
    private final String m_id;
    private String m_name;
    private final DataSourceInfoImpl m_source;
    private final Workspace m_workspace;
    private int m_samplingSize;
    private QuerySpec m_querySpec;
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
    @Override public DataSourceHeader getDataSourceHeader() { return m_source; }
    public DataSourceInfoImpl getSource() { return m_source; }
    @Override public int getSamplingSize() { return m_samplingSize; }
    @Override public void setSamplingSize(int a0) { m_samplingSize = a0; }
    public QuerySpec getQuerySpec() { return m_querySpec; }
    public void setQuerySpec(QuerySpec querySpec) { m_querySpec = querySpec; }
    public List<Object[]> getRows() { return m_rows; }

    public void setResult(List<Object[]> rows, Date refreshDate, int duration) {
        m_rows = rows; m_refreshDate = refreshDate; m_duration = duration;
    }

    @Override public Date getRefreshDate() { return m_refreshDate; }
    @Override public int getDuration() { return m_duration; }
    @Override public int getRowCount() { return m_rows.size(); }
}
