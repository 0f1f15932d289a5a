// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public interface IPadding {
    void setTopPadding(int a0);
    void setBottomPadding(int a0);
    void setLeftPadding(int a0);
    void setRightPadding(int a0);
}
