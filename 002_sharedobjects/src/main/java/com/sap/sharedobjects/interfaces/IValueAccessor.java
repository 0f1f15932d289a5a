/*
 * Reads the values of one expression within a zone. It exposes the instance count, values fetched
 * by position or by index, the parent expression, its datatype and the raw column data.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IZoneData;

public interface IValueAccessor {
    public abstract IZoneData getZoneData();

    public abstract int getInstanceCount();

    public abstract IExpressionValue getInstance(int index);

    public abstract IExpressionValue getIndexedInstance(int index);

    /*
     * Return parent expression
     */
    public abstract IExpressionRef getExpression();

    public abstract ExpressionDatatype getDatatype();

    public abstract Object getColumnData();
}
