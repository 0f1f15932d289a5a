// Stand-in for the semantic layer, part of the host: it cannot be had here. A workspace's dictionary.
package com.sap.sl.sdk.impl;

import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.Link;
import com.sap.sl.dictionary.RefCell;
import com.sap.sl.dictionary.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The objects of each data provider (by data provider id) and the variables; no links or ref cells. */
public class DictionaryImpl implements Dictionary {
    private final Map<String, List<DPExpression>> m_expressions = new LinkedHashMap<>();
    private final List<Variable> m_variables = new ArrayList<>();

    @Override public Map<String, List<DPExpression>> getExpressions() { return m_expressions; }
    @Override public List<Variable> getVariables() { return m_variables; }
    @Override public List<Link> getLinks() { return Collections.emptyList(); }
    @Override public Link getLinkByName(String a0) { return null; }
    @Override public RefCell getRefCellByName(String a0) { return null; }

    @Override
    public DictionaryExpression getDictionaryExpressionByID(String a0) {
        DPExpression expr = getDPExpressionByID(a0);
        return expr != null ? expr : getVariableByID(a0);
    }

    @Override
    public DPExpression getDPExpressionByID(String a0) {
        for (List<DPExpression> exprs : m_expressions.values())
            for (DPExpression expr : exprs)
                if (expr.getID().equals(a0)) return expr;
        return null;
    }

    @Override
    public DictionaryExpression getDPExpressionByName(String a0, String a1) {
        for (DPExpression expr : m_expressions.getOrDefault(a0, Collections.emptyList()))
            if (expr.getName().equals(a1)) return expr;
        return null;
    }

    @Override
    public Variable getVariableByID(String a0) {
        for (Variable var : m_variables)
            if (var.getID().equals(a0)) return var;
        return null;
    }

    @Override
    public Variable getVariableByName(String a0) {
        for (Variable var : m_variables)
            if (var.getName().equals(a0)) return var;
        return null;
    }

    /** The expression a formula names "[name]": an object of any data provider, or a variable. */
    DictionaryExpression findByName(String name) {
        for (List<DPExpression> exprs : m_expressions.values())
            for (DPExpression expr : exprs)
                if (expr.getName().equals(name)) return expr;
        return getVariableByName(name);
    }
}
