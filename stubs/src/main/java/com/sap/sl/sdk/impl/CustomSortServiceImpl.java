// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dictionary.CustomSort;
import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.service.CustomSortService;
import com.sap.sl.sdk.dictionary.service.CustomSortContextualService;
import com.sap.sl.workspace.Workspace;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Custom sort values kept per expression id in the workspace's dictionary. */
public class CustomSortServiceImpl implements CustomSortService, CustomSortContextualService {
    /** Defined once values were set for the expression; always available. */
    @Override
    public CustomSort getCustomSort(Workspace a0, DictionaryExpression a1) {
        boolean defined = sorts(a0).containsKey(a1.getID());
        return new CustomSort() {
            @Override public boolean isCustomSortDefined() { return defined; }
            @Override public boolean isCustomSortAvailable() { return true; }
        };
    }

    @Override
    public List<CustomSortValue> getCustomSortValues(Workspace a0, DictionaryExpression a1) {
        return sorts(a0).get(a1.getID());
    }

    @Override
    public void setCustomSortValuesAndKeys(Workspace a0, DictionaryExpression a1, List<CustomSortValue> a2) {
        sorts(a0).put(a1.getID(), new ArrayList<>(a2));
    }

    private static Map<String, List<CustomSortValue>> sorts(Workspace workspace) {
        return ((WorkspaceImpl) workspace).m_dictionary.m_customSorts;
    }
}
