// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public interface IBorder {
    void setBordertype(BorderType type);
    void setSize(BorderSize size);
    void setColor(RGBColor color);
    public interface IBottomBorder {
    }
    public interface ILeftBorder {
    }
    public interface IRightBorder {
    }
    public interface ITopBorder {
    }
}
