// Stand-in for the semantic layer, part of the host: it cannot be had here. A data source, built by the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.datasource.DataType;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.datasourceinfo.OpenDataSourceInfo;
import com.sap.sl.dictionary.ExpressionQualification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.w3c.dom.Element;

/**
 * A data source: a small in-memory table (its objects and rows of values) and its prompts.
 * Its text form (DataSourceInfoSerializer) carries it whole.
 */
public class DataSourceInfoImpl implements OpenDataSourceInfo {
    /** A column of the table. */
    public static class SourceObject {
        public final String key, name;
        public final ExpressionQualification qualification;
        public final DataType type;

        SourceObject(String key, String name, ExpressionQualification qualification, DataType type) {
            this.key = key; this.name = name; this.qualification = qualification; this.type = type;
        }
    }

    /** A prompt on an object: optional or not, with a default answer or none; of the data source itself or of its queries. */
    public static class Prompt {
        public final String id, objectKey, defaultAnswer;
        public final boolean optional, ofDataSource;

        Prompt(String id, String objectKey, boolean optional, String defaultAnswer, boolean ofDataSource) {
            this.id = id; this.objectKey = objectKey; this.optional = optional; this.defaultAnswer = defaultAnswer; this.ofDataSource = ofDataSource;
        }
    }

    private final DataSourceType m_type;
    private final String m_key, m_caption;
    private final List<SourceObject> m_objects = new ArrayList<>();
    private final List<Object[]> m_rows = new ArrayList<>();
    private final List<Prompt> m_prompts = new ArrayList<>();

    public DataSourceInfoImpl(DataSourceType type, String key, String caption) {
        m_type = type; m_key = key; m_caption = caption;
    }

    public DataSourceInfoImpl addObject(String key, String name, ExpressionQualification qualification, DataType type) {
        m_objects.add(new SourceObject(key, name, qualification, type));
        return this;
    }

    /** One value per object, in object order: String, Double (NUMERIC) or Date (DATE_TIME). */
    public DataSourceInfoImpl addRow(Object... values) {
        m_rows.add(values);
        return this;
    }

    /** A prompt of the data source itself (ofDataSource) or of the queries on it; defaultAnswer may be null. */
    public DataSourceInfoImpl addPrompt(String id, String objectKey, boolean optional, String defaultAnswer, boolean ofDataSource) {
        m_prompts.add(new Prompt(id, objectKey, optional, defaultAnswer, ofDataSource));
        return this;
    }

    public List<SourceObject> getObjects() { return m_objects; }
    public List<Prompt> getPrompts() { return m_prompts; }
    public List<Object[]> getRows() { return m_rows; }

    public SourceObject findObject(String key) {
        for (SourceObject object : getObjects())
            if (object.key.equals(key)) return object;
        return null;
    }

    @Override public DataSourceType getDataSourceType() { return m_type; }
    @Override public String getDataSourceSubType() { return null; }
    @Override public String getCaption() { return m_caption; }
    public String getKey() { return m_key; }

    public static String toXML(DataSourceInfo info) {
        if (info instanceof CustomDataSourceInfoImpl) return CustomDataSourceInfoImpl.toXML((CustomDataSourceInfoImpl) info);
        DataSourceInfoImpl ds = (DataSourceInfoImpl) info;
        StringBuilder sb = new StringBuilder("<dataSource type=\"").append(ds.m_type.name()).append("\" key=\"").append(Xml.esc(ds.m_key))
            .append("\" caption=\"").append(Xml.esc(ds.m_caption))
            .append(info instanceof CmsDataSourceInfoImpl ? "\" cuid=\"" + Xml.esc(((CmsDataSourceInfoImpl) info).getCuid()) : "").append("\">");
        for (SourceObject o : ds.m_objects)
            sb.append("<object key=\"").append(Xml.esc(o.key)).append("\" name=\"").append(Xml.esc(o.name)).append("\" qualification=\"")
                .append(o.qualification.name()).append("\" type=\"").append(o.type.name()).append("\"/>");
        for (Prompt p : ds.m_prompts)
            sb.append("<prompt id=\"").append(Xml.esc(p.id)).append("\" object=\"").append(Xml.esc(p.objectKey)).append("\" optional=\"").append(p.optional)
                .append(p.defaultAnswer == null ? "" : "\" default=\"" + Xml.esc(p.defaultAnswer)).append("\" ofDataSource=\"").append(p.ofDataSource).append("\"/>");
        for (Object[] row : ds.m_rows) {
            sb.append("<row>");
            for (Object value : row)
                sb.append("<value>").append(Xml.esc(value instanceof Date ? Long.toString(((Date) value).getTime()) : value.toString())).append("</value>");
            sb.append("</row>");
        }
        return sb.append("</dataSource>").toString();
    }

    public static DataSourceInfoImpl fromXML(String text) {
        Element root = Xml.parse(text);
        if (root.getTagName().equals("customDataSource")) return CustomDataSourceInfoImpl.fromXML(root);
        DataSourceType sourceType = DataSourceType.valueOf(root.getAttribute("type"));
        DataSourceInfoImpl info = root.hasAttribute("cuid") ? new CmsDataSourceInfoImpl(root.getAttribute("cuid"), sourceType, root.getAttribute("key"), root.getAttribute("caption"))
            : new DataSourceInfoImpl(sourceType, root.getAttribute("key"), root.getAttribute("caption"));
        for (Element o : Xml.children(root, "object"))
            info.addObject(o.getAttribute("key"), o.getAttribute("name"), ExpressionQualification.valueOf(o.getAttribute("qualification")), DataType.valueOf(o.getAttribute("type")));
        for (Element p : Xml.children(root, "prompt"))
            info.addPrompt(p.getAttribute("id"), p.getAttribute("object"), Boolean.parseBoolean(p.getAttribute("optional")),
                p.hasAttribute("default") ? p.getAttribute("default") : null, Boolean.parseBoolean(p.getAttribute("ofDataSource")));
        for (Element r : Xml.children(root, "row")) {
            List<Element> values = Xml.children(r, "value");
            Object[] row = new Object[values.size()];
            for (int i = 0; i < row.length; i++) {
                String text1 = values.get(i).getTextContent();
                DataType type = info.m_objects.get(i).type;
                row[i] = type == DataType.NUMERIC ? Double.valueOf(text1) : type == DataType.DATE_TIME ? new Date(Long.parseLong(text1)) : text1;
            }
            info.m_rows.add(row);
        }
        return info;
    }
}
