// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public class FilterValue {
    private final String m_caption;
    private final String m_key;
    public FilterValue(String a0) { this(a0, null); }
    public FilterValue(String a0, String a1) { m_caption = a0; m_key = a1; }
    public String getCaption() { return m_caption; }
    public String getKey() { return m_key; }
}
