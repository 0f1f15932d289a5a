// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary.service;

import com.sap.sl.dictionary.CustomSort;
import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.workspace.Workspace;
import java.util.List;

public interface CustomSortService {
    CustomSort getCustomSort(Workspace workspace, DictionaryExpression expression);
    List<CustomSortValue> getCustomSortValues(Workspace workspace, DictionaryExpression expression);
    void setCustomSortValuesAndKeys(Workspace workspace, DictionaryExpression expression, List<CustomSortValue> values);
}
