// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.queryexecutionplan;

public interface NativeQueryNode {
    boolean isCustom();
    void setCustom(boolean custom);
    String getNativeQueryString();
    void setNativeQueryString(String query);
}
