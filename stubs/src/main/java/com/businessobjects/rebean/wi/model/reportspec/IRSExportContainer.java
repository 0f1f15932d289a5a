// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

import java.util.Map;
import java.util.Set;

public interface IRSExportContainer {
    Map<String,IExportable> getExportedElementsMap();
    Set<String> getExportedObjectKeys();
    IAlerterDictionary getAlerterDictionary();
}
