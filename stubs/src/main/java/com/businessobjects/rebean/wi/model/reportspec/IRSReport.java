// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

import java.util.List;

public interface IRSReport extends IRSReportElementContainer {
    List<IRSPageZone> getChildren();
    int getRID();
    IRSReportElement getReportElementByBID(int bid);
}
