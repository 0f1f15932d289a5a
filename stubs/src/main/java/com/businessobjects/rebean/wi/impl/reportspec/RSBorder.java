// Stand-in for the report engine's border of a style (any side): it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.model.reportspec.BorderSize;
import com.businessobjects.rebean.wi.model.reportspec.BorderType;
import com.businessobjects.rebean.wi.model.reportspec.IBorder;
import com.businessobjects.rebean.wi.model.reportspec.RGBColor;

/** A new border is none, of no size, black. */
public class RSBorder implements IBorder, IBorder.ITopBorder, IBorder.IBottomBorder, IBorder.ILeftBorder, IBorder.IRightBorder {
    private BorderType m_type = BorderType.NONE;
    private BorderSize m_size = BorderSize.NONE;
    private RGBColor m_color = new RGBColor("#000000");

    public void setBordertype(BorderType type) { m_type = type; }
    public void setSize(BorderSize size) { m_size = size; }
    public void setColor(RGBColor color) { m_color = color; }
    public BorderType getBordertype() { return m_type; }
    public BorderSize getSize() { return m_size; }
    public RGBColor getColor() { return m_color; }
}
