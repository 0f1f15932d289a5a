/*
 * Pairs an expression with a sort order that is fixed at construction. The one-argument
 * constructor defaults the order to ascending.
 */
package com.sap.sharedobjects.interfaces;

public class SortElem {
    private IExpressionRef m_expr;
    private ESortType m_order;

    public SortElem(IExpressionRef expr, ESortType order) {
        m_expr = expr;
        m_order = order;
    }

    public SortElem(IExpressionRef expr) {
        this(expr, ESortType.ASC);
    }

    public IExpressionRef getExpression() {
        return m_expr;
    }

    public ESortType getOrder() {
        return m_order;
    }
}
