// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.viewing;

public interface IReportEngineOutputProperties {
    void put(String name, String value);
}
