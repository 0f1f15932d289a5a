// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

/** A font size in points. */
public class FontUnit {
    private final Integer m_value;
    public FontUnit(Integer value) { m_value = value; }
    public Integer getValue() { return m_value; }
}
