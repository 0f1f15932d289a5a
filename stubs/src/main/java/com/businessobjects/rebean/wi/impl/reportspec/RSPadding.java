// Stand-in for the report engine's padding of an element: it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.model.reportspec.IPadding;

/** Top, bottom, left and right paddings in metric units. */
public class RSPadding implements IPadding {
    private final int[] m_sides = new int[4];

    public void setTopPadding(int size) { m_sides[0] = size; }
    public void setBottomPadding(int size) { m_sides[1] = size; }
    public void setLeftPadding(int size) { m_sides[2] = size; }
    public void setRightPadding(int size) { m_sides[3] = size; }
    public int getPadding(int side) { return m_sides[side]; }
}
