// Stand-in for the semantic layer, part of the host: it cannot be had here. A query spec, built by the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.queryspec.QueryParameters;
import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.queryspec.SamplingMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.w3c.dom.Element;

/** The objects a query selects, each named "dataSourceKey.objectKey", and its parameters (sampling). */
public class QuerySpecImpl implements QuerySpec, QueryParameters {
    private final List<String> m_objectIds;
    private SamplingMode m_samplingMode;

    public QuerySpecImpl(String... objectIds) {
        m_objectIds = new ArrayList<>(Arrays.asList(objectIds));
    }

    public List<String> getObjectIds() { return m_objectIds; }

    @Override public QueryParameters getQueryParameters() { return this; }
    @Override public SamplingMode getSamplingMode() { return m_samplingMode; }
    @Override public void setSamplingMode(SamplingMode samplingMode) { m_samplingMode = samplingMode; }

    public static String toXML(QuerySpec spec) {
        StringBuilder sb = new StringBuilder("<QuerySpec>");
        for (String id : ((QuerySpecImpl) spec).m_objectIds)
            sb.append("<resultObject id=\"").append(Xml.esc(id)).append("\"/>");
        return sb.append("</QuerySpec>").toString();
    }

    public static QuerySpecImpl fromXML(String text) {
        QuerySpecImpl spec = new QuerySpecImpl();
        for (Element object : Xml.children(Xml.parse(text), "resultObject"))
            spec.m_objectIds.add(object.getAttribute("id"));
        return spec;
    }
}
