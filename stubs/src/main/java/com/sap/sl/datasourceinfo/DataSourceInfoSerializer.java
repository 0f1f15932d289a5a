// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.datasourceinfo;

import com.sap.sl.sdk.impl.DataSourceInfoImpl;

/** Writes a data source as stable text (equal sources, equal text) and reads it back. */
public class DataSourceInfoSerializer {
    public static final DataSourceInfoSerializer INSTANCE = new DataSourceInfoSerializer();
    public String serialize(DataSourceInfo dataSource) { return DataSourceInfoImpl.toXML(dataSource); }
    public DataSourceInfo deserialize(String text) { return DataSourceInfoImpl.fromXML(text); }
}
