// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public interface IRSStyleAttributs {
    IBackground getBackground();
    void setBackground(IBackground a0);
    void setBackgroundFillType(FillType a0);
    void setFont(IFont a0);
    void setTopBorder(IBorder.ITopBorder a0);
    void setBottomBorder(IBorder.IBottomBorder a0);
    void setLeftBorder(IBorder.ILeftBorder a0);
    void setRightBorder(IBorder.IRightBorder a0);
    void setTextHorizontalAlignment(TextHAlign a0);
    void setTextVerticalAlignment(TextVAlign a0);
}
