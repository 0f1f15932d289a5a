// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.datasource;

public enum DataType {
    STRING, NUMERIC, DATE_TIME, BLOB, BOOLEAN, NULL, DATE, TIME, LONG_TEXT, PERCENT, CURRENCY, MEMBER, SCIENTIFIC, DATA_UNKNOWN;
    public static DataType getByName(String a0) { return null; }
}
