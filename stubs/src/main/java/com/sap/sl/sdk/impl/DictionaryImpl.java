// Stand-in for the semantic layer, part of the host: it cannot be had here. A workspace's dictionary.
package com.sap.sl.sdk.impl;

import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.GeoInfos;
import com.sap.sl.dictionary.Link;
import com.sap.sl.dictionary.RefCell;
import com.sap.sl.dictionary.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The objects of each data provider (by data provider id), the variables, links and ref cells; the custom sort values
 * and the geo data kept per expression id.
 */
public class DictionaryImpl implements Dictionary {
    private final Map<String, List<DPExpression>> m_expressions = new LinkedHashMap<>();
    private final List<Variable> m_variables = new ArrayList<>();
    final List<Link> m_links = new ArrayList<>();
    final List<RefCell> m_refCells = new ArrayList<>();
    final Map<String, List<CustomSortValue>> m_customSorts = new HashMap<>();
    final Map<String, Map<String, GeoInfos>> m_geoData = new HashMap<>();

    @Override public Map<String, List<DPExpression>> getExpressions() { return m_expressions; }
    @Override public List<Variable> getVariables() { return m_variables; }
    @Override public List<Link> getLinks() { return m_links; }
    @Override public Link getLinkByName(String name) { return find(m_links, name, false); }
    @Override public RefCell getRefCellByName(String name) { return find(m_refCells, name, false); }

    @Override
    public DictionaryExpression getDictionaryExpressionByID(String id) {
        DictionaryExpression expr = getDPExpressionByID(id);
        expr = expr != null ? expr : getVariableByID(id);
        expr = expr != null ? expr : find(m_links, id, true);
        return expr != null ? expr : find(m_refCells, id, true);
    }

    private static <T extends DictionaryExpression> T find(List<T> exprs, String key, boolean byId) {
        for (T expr : exprs)
            if ((byId ? expr.getID() : expr.getName()).equals(key)) return expr;
        return null;
    }

    @Override
    public DPExpression getDPExpressionByID(String id) {
        for (List<DPExpression> exprs : m_expressions.values())
            for (DPExpression expr : exprs)
                if (expr.getID().equals(id)) return expr;
        return null;
    }

    @Override
    public DictionaryExpression getDPExpressionByName(String dataProviderId, String name) {
        for (DPExpression expr : m_expressions.getOrDefault(dataProviderId, Collections.emptyList()))
            if (expr.getName().equals(name)) return expr;
        return null;
    }

    @Override
    public Variable getVariableByID(String id) {
        for (Variable var : m_variables)
            if (var.getID().equals(id)) return var;
        return null;
    }

    @Override
    public Variable getVariableByName(String name) {
        for (Variable var : m_variables)
            if (var.getName().equals(name)) return var;
        return null;
    }

    /** The expression a formula names "[name]": an object of any data provider, a variable, a link or a ref cell. */
    DictionaryExpression findByName(String name) {
        for (List<DPExpression> exprs : m_expressions.values())
            for (DPExpression expr : exprs)
                if (expr.getName().equals(name)) return expr;
        DictionaryExpression expr = getVariableByName(name);
        expr = expr != null ? expr : getLinkByName(name);
        return expr != null ? expr : getRefCellByName(name);
    }
}
