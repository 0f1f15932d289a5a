// Stand-in for the semantic layer, part of the host: it cannot be had here. A personal or custom data source, built by the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.cdp.customdatasourceinfo.CustomDataSourceInfo;
import com.sap.sl.cdp.customdatasourceinfo.FHSQLDataSourceInfo;
import com.sap.sl.cdp.customdatasourceinfo.SourcePathType;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.sdk.parser.xml.datasource.DataSourceStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.w3c.dom.Element;

/**
 * A personal (TXT, XLS, EXT) or free-hand SQL (FHSQL) data source: a path, its type and parameters, naming a table
 * the host holds (a file, or the result of a statement); its key is the path, its objects and rows those of the
 * table. Its text form carries everything but the table.
 */
public class CustomDataSourceInfoImpl extends DataSourceInfoImpl implements CustomDataSourceInfo, Cloneable {
    private static final Map<String, DataSourceInfoImpl> TABLES = new HashMap<>();

    private final String m_subType;
    private String m_path, m_dataSourceId;
    private SourcePathType m_pathType;
    private Map<String, String> m_parameters = new LinkedHashMap<>();
    private boolean m_editParams;
    private DataSourceStatus m_status;

    public CustomDataSourceInfoImpl(DataSourceType type, String subType, String path) {
        super(type, null, null);
        m_subType = subType; m_path = path;
    }

    /** The host holds a table (its objects and rows) at the path. */
    public static synchronized void putTable(String path, DataSourceInfoImpl table) { TABLES.put(path, table); }

    private static synchronized DataSourceInfoImpl table(String path) { return path == null ? null : TABLES.get(path); }

    /** False without a path (not enough for a data provider); refused when the path names no table the host holds. */
    boolean canOpen() {
        if (m_path == null) return false;
        if (table(m_path) == null) throw new IllegalArgumentException("No table at " + m_path);
        return true;
    }

    @Override public List<SourceObject> getObjects() { return table(m_path) == null ? Collections.emptyList() : table(m_path).getObjects(); }
    @Override public List<Object[]> getRows() { return table(m_path) == null ? Collections.emptyList() : table(m_path).getRows(); }
    @Override public String getKey() { return m_path; }
    @Override public String getCaption() { return m_path; }
    @Override public String getDataSourceSubType() { return m_subType; }
    @Override public String getDataSourcePath() { return m_path; }
    @Override public void setDataSourcePath(String path) { m_path = path; }
    @Override public SourcePathType getSourcePathType() { return m_pathType; }
    @Override public void setSourcePathType(SourcePathType pathType) { m_pathType = pathType; }
    @Override public Map<String, String> getDsParameters() { return m_parameters; }
    @Override public void setDsParameters(Map<String, String> parameters) { m_parameters = parameters; }
    public String getDataSourceID() { return m_dataSourceId; }
    @Override public void setDataSourceID(String dataSourceId) { m_dataSourceId = dataSourceId; }
    @Override public void setEditParams(boolean editParams) { m_editParams = editParams; }
    @Override public void setStatus(DataSourceStatus status) { m_status = status; }

    /** The same source, with a parameter map of its own. */
    @Override
    public CustomDataSourceInfoImpl clone() {
        try {
            CustomDataSourceInfoImpl copy = (CustomDataSourceInfoImpl) super.clone();
            copy.m_parameters = m_parameters == null ? null : new LinkedHashMap<>(m_parameters);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A free-hand SQL source: the statement is its path, run on a connection ("...;CnxCUID=<cuid>;..."). */
    public static class FHSQL extends CustomDataSourceInfoImpl implements FHSQLDataSourceInfo {
        private final String m_connectionId;

        public FHSQL(String subType, String statement, String connectionId) {
            super(DataSourceType.FHSQL, subType, statement);
            m_connectionId = connectionId;
        }

        @Override public String getConnectionID() { return m_connectionId; }
    }

    static String toXML(CustomDataSourceInfoImpl ds) {
        StringBuilder sb = new StringBuilder("<customDataSource type=\"").append(ds.getDataSourceType().name()).append('"');
        attribute(sb, "subType", ds.m_subType);
        attribute(sb, "path", ds.m_path);
        attribute(sb, "pathType", ds.m_pathType == null ? null : ds.m_pathType.name());
        attribute(sb, "dataSourceId", ds.m_dataSourceId);
        attribute(sb, "connectionId", ds instanceof FHSQL ? ((FHSQL) ds).m_connectionId : null);
        sb.append('>');
        if (ds.m_parameters != null)
            for (Map.Entry<String, String> p : new TreeMap<>(ds.m_parameters).entrySet())
                sb.append("<parameter key=\"").append(Xml.esc(p.getKey())).append("\" value=\"").append(Xml.esc(p.getValue())).append("\"/>");
        return sb.append("</customDataSource>").toString();
    }

    private static void attribute(StringBuilder sb, String name, String value) {
        if (value != null) sb.append(' ').append(name).append("=\"").append(Xml.esc(value)).append('"');
    }

    static CustomDataSourceInfoImpl fromXML(Element root) {
        DataSourceType type = DataSourceType.valueOf(root.getAttribute("type"));
        String subType = attribute(root, "subType"), path = attribute(root, "path");
        CustomDataSourceInfoImpl info = type == DataSourceType.FHSQL ? new FHSQL(subType, path, attribute(root, "connectionId"))
            : new CustomDataSourceInfoImpl(type, subType, path);
        info.m_pathType = root.hasAttribute("pathType") ? SourcePathType.valueOf(root.getAttribute("pathType")) : null;
        info.m_dataSourceId = attribute(root, "dataSourceId");
        for (Element p : Xml.children(root, "parameter"))
            info.m_parameters.put(p.getAttribute("key"), p.getAttribute("value"));
        return info;
    }

    private static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
