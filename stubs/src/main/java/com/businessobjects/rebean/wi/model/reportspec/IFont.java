// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public interface IFont {
    void setFace(String a0);
    void setSize(Integer a0);
    void setBold(boolean a0);
    void setItalic(boolean a0);
    void setColor(RGBColor a0);
}
