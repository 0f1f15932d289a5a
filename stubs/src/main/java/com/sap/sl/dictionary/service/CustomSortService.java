// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary.service;

import com.sap.sl.dictionary.CustomSort;
import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.workspace.Workspace;
import java.util.List;

public interface CustomSortService {
    CustomSort getCustomSort(Workspace a0, DictionaryExpression a1);
    List<CustomSortValue> getCustomSortValues(Workspace a0, DictionaryExpression a1);
    void setCustomSortValuesAndKeys(Workspace a0, DictionaryExpression a1, List<CustomSortValue> a2);
}
