// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.impl.SdkDataProviderImpl;
import com.sap.sl.datasource.DataType;
import com.sap.sl.resultset.AxisIterator;
import com.sap.sl.resultset.AxisNode;
import com.sap.sl.resultset.ColumnDescriptor;
import com.sap.sl.resultset.ResultNode;
import com.sap.sl.resultset.ResultNodeType;
import com.sap.sl.resultset.ResultProperties;
import com.sap.sl.resultset.ResultValueType;
import com.sap.sl.resultset.Row;
import com.sap.sl.resultset.service.ResultSetService;
import com.sap.sl.sdk.resultset.service.RemoteResultSetService;
import com.sap.sl.sdk.resultset.service.ResultSetContextualService;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ResultSetServiceImpl implements ResultSetService, RemoteResultSetService, ResultSetContextualService {
    /** The rows of the data provider's last run, one column "dpId.key" per selected object. */
    @Override
    public ResultNode getResults(DataProvider dataProvider, int flowIndex, ResultProperties properties) {
        SdkDataProviderImpl dp = (SdkDataProviderImpl) dataProvider;
        return new Axis((String) dp.getID(), DataProviderServiceImpl.selectedObjects(dp), dp.getRows());
    }

    /** Each data provider has one flow (one native query). */
    @Override
    public int getFlowCount(DataProvider dataProvider) {
        return 1;
    }

    static class Axis implements ResultNode, AxisNode {
        private final String m_dpId;
        private final List<DataSourceInfoImpl.SourceObject> m_objects;
        private final List<Object[]> m_rows;

        Axis(String dpId, List<DataSourceInfoImpl.SourceObject> objects, List<Object[]> rows) {
            m_dpId = dpId; m_objects = objects; m_rows = rows;
        }

        @Override public ResultNodeType getNodeType() { return ResultNodeType.AXIS; }
        @Override public int getColumnCount() { return m_objects.size(); }

        @Override
        public ColumnDescriptor getColumnDescriptor(int column) {
            DataSourceInfoImpl.SourceObject object = m_objects.get(column);
            ResultValueType type = object.type == DataType.NUMERIC ? ResultValueType.DOUBLE : object.type == DataType.DATE_TIME ? ResultValueType.DATE : ResultValueType.STRING;
            return new ColumnDescriptor() {
                @Override public String getIdentifier() { return m_dpId + "." + object.key; }
                @Override public ResultValueType getValueType() { return type; }
            };
        }

        @Override
        public AxisIterator createIterator() {
            Iterator<Object[]> rows = m_rows.iterator();
            return new AxisIterator() {
                @Override public boolean hasNext() { return rows.hasNext(); }
                @Override public Row next() { return new ValueRow(rows.next()); }
            };
        }
    }

    static class ValueRow implements Row {
        private final Object[] m_values;

        ValueRow(Object[] values) { m_values = values; }

        @Override public Object getValue(int column) { return m_values[column]; }

        @Override
        public String getFormattedValue(int column) {
            Object value = m_values[column];
            if (value instanceof Double) return BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString();
            if (value instanceof Date) return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
            return (String) value;
        }
    }
}
