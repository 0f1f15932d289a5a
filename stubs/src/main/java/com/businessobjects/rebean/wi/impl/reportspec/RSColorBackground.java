// Stand-in for the report engine's color background of a style: it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.model.reportspec.BackgroundImageType;
import com.businessobjects.rebean.wi.model.reportspec.IColorBackground;
import com.businessobjects.rebean.wi.model.reportspec.RGBColor;

/** A plain color, no image; a new style has one with no color. */
public class RSColorBackground implements IColorBackground {
    private RGBColor m_color;

    public BackgroundImageType getBackgroundImageType() { return BackgroundImageType.NONE; }

    public void setColor(RGBColor color) { m_color = color; }

    public RGBColor getColor() { return m_color; }
}
