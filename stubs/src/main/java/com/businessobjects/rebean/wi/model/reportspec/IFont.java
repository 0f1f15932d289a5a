// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public interface IFont {
    void setFace(String face);
    void setSize(Integer size);
    void setBold(boolean bold);
    void setItalic(boolean italic);
    void setColor(RGBColor color);
}
