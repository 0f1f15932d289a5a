// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public class FilterValue {
    public FilterValue(String a0) { }
    public FilterValue(String a0, String a1) { }
    public String getCaption() { return null; }
    public String getKey() { return null; }
}
