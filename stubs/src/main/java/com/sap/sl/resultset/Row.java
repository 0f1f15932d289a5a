// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.resultset;

public interface Row {
    Object getValue(int column);
    String getFormattedValue(int column);
}
