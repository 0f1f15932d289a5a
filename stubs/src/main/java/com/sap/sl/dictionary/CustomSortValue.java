// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

public interface CustomSortValue {
    String getValue();
    void setValue(String value);
    void setKey(String key);
}
