// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.datasourceinfo;

public class DataSourceInfoSerializer {
    public static final DataSourceInfoSerializer INSTANCE = null;
    public String serialize(DataSourceInfo a0) { return null; }
    public DataSourceInfo deserialize(String a0) { return null; }
}
