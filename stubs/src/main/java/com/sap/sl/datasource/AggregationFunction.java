// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.datasource;

public enum AggregationFunction {
    NONE, SUM, COUNT, AVERAGE, MIN, MAX;
    /** The constant of that name (as toString gives it), or null. */
    public static AggregationFunction getByName(String name) {
        for (AggregationFunction function : values()) {
            if (function.name().equals(name)) return function;
        }
        return null;
    }
}
