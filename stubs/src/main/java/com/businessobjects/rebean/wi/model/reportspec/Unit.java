// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

/** A length in metric units (50 to a point). */
public class Unit {
    private final int m_value;
    public Unit(int metricValue) { m_value = metricValue; }
    public int getMetricValue() { return m_value; }
}
