// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.queryspec.util;

import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.sdk.impl.QuerySpecImpl;

public class QuerySpecHelper {
    /** 0 when both select the same objects in the same order. */
    public static int compareQuerySpec(QuerySpec first, QuerySpec second) { return QuerySpecImpl.toXML(first).compareTo(QuerySpecImpl.toXML(second)); }
}
