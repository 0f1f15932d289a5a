// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.function;

public enum OperatorType {
    ;
    public static OperatorType get(int a0) { return null; }
}
