// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

import com.sap.sl.dictionary.DictionaryExpression;

public interface IDictionaryExpressionFilter extends IFilterNode {
    void setExpression(DictionaryExpression expression);
    void setFilterOperator(FilterOperator operator);
    MovableList<FilterValue> getFilterValues();
}
