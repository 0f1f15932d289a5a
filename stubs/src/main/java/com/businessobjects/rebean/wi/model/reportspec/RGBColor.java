// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

/** A color, written and read as css writes it: "#rrggbb". */
public class RGBColor {
    private final int m_rgb;
    public RGBColor(String hex) { m_rgb = Integer.parseInt(hex.substring(1), 16); }
    @Override
    public String toString() { return String.format("#%06x", m_rgb); }
    @Override
    public boolean equals(Object o) { return o instanceof RGBColor && ((RGBColor) o).m_rgb == m_rgb; }
    @Override
    public int hashCode() { return m_rgb; }
}
