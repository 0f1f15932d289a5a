// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.queryspec.serialization;

import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.sdk.impl.QuerySpecImpl;

public class QuerySpecSerializer {
    public static String toXML(QuerySpec querySpec) { return QuerySpecImpl.toXML(querySpec); }
    public static QuerySpec fromXML(String xml) { return QuerySpecImpl.fromXML(xml); }
}
