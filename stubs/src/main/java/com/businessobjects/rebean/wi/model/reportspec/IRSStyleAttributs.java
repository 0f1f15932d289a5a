// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public interface IRSStyleAttributs {
    IBackground getBackground();
    void setBackground(IBackground background);
    void setBackgroundFillType(FillType fillType);
    void setFont(IFont font);
    void setTopBorder(IBorder.ITopBorder border);
    void setBottomBorder(IBorder.IBottomBorder border);
    void setLeftBorder(IBorder.ILeftBorder border);
    void setRightBorder(IBorder.IRightBorder border);
    void setTextHorizontalAlignment(TextHAlign align);
    void setTextVerticalAlignment(TextVAlign align);
}
