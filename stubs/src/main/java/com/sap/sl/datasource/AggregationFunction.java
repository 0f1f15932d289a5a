// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.datasource;

public enum AggregationFunction {
    ;
    public static AggregationFunction getByName(String a0) { return null; }
}
