// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public interface IRSForeignObject {
    Object getType();
    String getProperty(String a0);
    void setProperty(String a0, String a1);
}
