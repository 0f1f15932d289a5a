// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

public enum UnusedGroupStrategy {
    ;
    public static UnusedGroupStrategy get(String a0) { return null; }
}
