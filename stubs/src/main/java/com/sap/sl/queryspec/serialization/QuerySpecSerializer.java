// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.queryspec.serialization;

import com.sap.sl.queryspec.QuerySpec;

public class QuerySpecSerializer {
    public static String toXML(QuerySpec a0) { return null; }
    public static QuerySpec fromXML(String a0) { return null; }
}
