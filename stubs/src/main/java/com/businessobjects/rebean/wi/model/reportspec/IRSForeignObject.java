// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public interface IRSForeignObject {
    Object getType();
    String getProperty(String name);
    void setProperty(String name, String value);
}
