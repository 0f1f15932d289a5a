// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dictionary.CustomSort;
import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.service.CustomSortService;
import com.sap.sl.sdk.dictionary.service.CustomSortContextualService;
import com.sap.sl.workspace.Workspace;
import java.util.List;

public class CustomSortServiceImpl implements CustomSortService, CustomSortContextualService {
    @Override
    public CustomSort getCustomSort(Workspace a0, DictionaryExpression a1) {
        return null; // no custom sort is defined in the stand-in
    }

    @Override
    public List<CustomSortValue> getCustomSortValues(Workspace a0, DictionaryExpression a1) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    @Override
    public void setCustomSortValuesAndKeys(Workspace a0, DictionaryExpression a1, List<CustomSortValue> a2) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }
}
