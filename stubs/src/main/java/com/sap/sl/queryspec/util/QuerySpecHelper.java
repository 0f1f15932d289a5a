// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.queryspec.util;

import com.sap.sl.queryspec.QuerySpec;

public class QuerySpecHelper {
    public static int compareQuerySpec(QuerySpec a0, QuerySpec a1) { return 0; }
}
