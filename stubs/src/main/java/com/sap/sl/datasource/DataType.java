// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.datasource;

public enum DataType {
    STRING, NUMERIC, DATE_TIME, BLOB, BOOLEAN, NULL, DATE, TIME, LONG_TEXT, PERCENT, CURRENCY, MEMBER, SCIENTIFIC, DATA_UNKNOWN;
    /** The constant of that name (as toString gives it), or null. */
    public static DataType getByName(String name) {
        for (DataType type : values()) {
            if (type.name().equals(name)) return type;
        }
        return null;
    }
}
