// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

import java.util.List;

public interface IRSReportStructure {
    List<IRSReport> getChildren();
    IRSReport getReportByRID(int rid);
    IRSReportStructure getStructure();
    String getVersion();
    IAlerterDictionary getAlerterDictionary();
    IRSForeignObjectDictionary getForeignObjectDictionary();
}
