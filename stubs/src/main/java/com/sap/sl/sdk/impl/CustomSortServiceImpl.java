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
    public CustomSort getCustomSort(Workspace workspace, DictionaryExpression expression) {
        boolean defined = sorts(workspace).containsKey(expression.getID());
        return new CustomSort() {
            @Override public boolean isCustomSortDefined() { return defined; }
            @Override public boolean isCustomSortAvailable() { return true; }
        };
    }

    @Override
    public List<CustomSortValue> getCustomSortValues(Workspace workspace, DictionaryExpression expression) {
        return sorts(workspace).get(expression.getID());
    }

    @Override
    public void setCustomSortValuesAndKeys(Workspace workspace, DictionaryExpression expression, List<CustomSortValue> values) {
        sorts(workspace).put(expression.getID(), new ArrayList<>(values));
    }

    private static Map<String, List<CustomSortValue>> sorts(Workspace workspace) {
        return ((WorkspaceImpl) workspace).m_dictionary.m_customSorts;
    }
}
