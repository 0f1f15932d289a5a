// Stand-in for the report engine's report filters (conditions on dictionary expressions, AND/OR containers): it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.model.reportspec.FilterCombinationOperator;
import com.businessobjects.rebean.wi.model.reportspec.FilterOperator;
import com.businessobjects.rebean.wi.model.reportspec.FilterValue;
import com.businessobjects.rebean.wi.model.reportspec.IDictionaryExpressionFilter;
import com.businessobjects.rebean.wi.model.reportspec.IFilterContainer;
import com.businessobjects.rebean.wi.model.reportspec.IFilterNode;
import com.businessobjects.rebean.wi.model.reportspec.MovableList;
import com.sap.sl.dictionary.DictionaryExpression;

import java.util.ArrayList;

/** A filter of the document model (Core.create), until the filter service applies it to an element. */
public abstract class RSFilter implements IFilterNode {
    /** A condition on a dictionary expression: an operator and values. */
    public static class Condition extends RSFilter implements IDictionaryExpressionFilter {
        private DictionaryExpression m_expression;
        private FilterOperator m_operator;
        private final MovableList<FilterValue> m_values = new Items<>();
        public void setExpression(DictionaryExpression expression) { m_expression = expression; }
        public DictionaryExpression getExpression() { return m_expression; }
        public void setFilterOperator(FilterOperator operator) { m_operator = operator; }
        public FilterOperator getFilterOperator() { return m_operator; }
        public MovableList<FilterValue> getFilterValues() { return m_values; }
    }

    /** An AND or OR of filters. */
    public static class Container extends RSFilter implements IFilterContainer {
        private FilterCombinationOperator m_operator;
        private final MovableList<IFilterNode> m_nodes = new Items<>();
        public void setCombinationOperator(FilterCombinationOperator operator) { m_operator = operator; }
        public FilterCombinationOperator getCombinationOperator() { return m_operator; }
        public MovableList<IFilterNode> getFilterNodes() { return m_nodes; }
    }

    private static class Items<T> extends ArrayList<T> implements MovableList<T> { }
}
