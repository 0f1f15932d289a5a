// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public class FilterValue {
    private final String m_caption;
    private final String m_key;
    public FilterValue(String caption) { this(caption, null); }
    public FilterValue(String caption, String key) { m_caption = caption; m_key = key; }
    public String getCaption() { return m_caption; }
    public String getKey() { return m_key; }
}
