// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

import java.util.List;
import java.util.Map;

public interface Dictionary {
    Map<String,List<DPExpression>> getExpressions();
    DictionaryExpression getDictionaryExpressionByID(String a0);
    DPExpression getDPExpressionByID(String a0);
    DictionaryExpression getDPExpressionByName(String a0, String a1);
    Variable getVariableByID(String a0);
    Variable getVariableByName(String a0);
    List<Variable> getVariables();
    Link getLinkByName(String a0);
    RefCell getRefCellByName(String a0);
    List<Link> getLinks();
}
