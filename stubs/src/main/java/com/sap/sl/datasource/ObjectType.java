// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.datasource;

public enum ObjectType {
    DIMENSION, MEASURE, ATTRIBUTE;
    /** The constant of that name (as toString gives it), or null. */
    public static ObjectType getByName(String name) {
        for (ObjectType type : values()) {
            if (type.name().equals(name)) return type;
        }
        return null;
    }
}
