// Stand-in for the report engine's font of a style: it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.model.reportspec.IFont;
import com.businessobjects.rebean.wi.model.reportspec.RGBColor;

/** A new font is 10 point black Arial, neither bold nor italic. */
public class RSFont implements IFont {
    private String m_face = "Arial";
    private Integer m_size = 10;
    private boolean m_bold;
    private boolean m_italic;
    private RGBColor m_color = new RGBColor("#000000");

    public void setFace(String face) { m_face = face; }
    public void setSize(Integer size) { m_size = size; }
    public void setBold(boolean bold) { m_bold = bold; }
    public void setItalic(boolean italic) { m_italic = italic; }
    public void setColor(RGBColor color) { m_color = color; }
    public String getFace() { return m_face; }
    public Integer getSize() { return m_size; }
    public boolean isBold() { return m_bold; }
    public boolean isItalic() { return m_italic; }
    public RGBColor getColor() { return m_color; }
}
