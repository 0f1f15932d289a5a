// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public interface IPadding {
    void setTopPadding(int size);
    void setBottomPadding(int size);
    void setLeftPadding(int size);
    void setRightPadding(int size);
}
