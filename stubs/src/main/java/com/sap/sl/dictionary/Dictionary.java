// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

import java.util.List;
import java.util.Map;

public interface Dictionary {
    Map<String,List<DPExpression>> getExpressions();
    DictionaryExpression getDictionaryExpressionByID(String id);
    DPExpression getDPExpressionByID(String id);
    DictionaryExpression getDPExpressionByName(String dataProviderId, String name);
    Variable getVariableByID(String id);
    Variable getVariableByName(String name);
    List<Variable> getVariables();
    Link getLinkByName(String name);
    RefCell getRefCellByName(String name);
    List<Link> getLinks();
}
