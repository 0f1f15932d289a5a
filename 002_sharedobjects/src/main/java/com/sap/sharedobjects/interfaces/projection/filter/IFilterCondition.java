/*
 * A leaf filter item that compares one referenced expression against a collection of values using
 * a condition operator.
 */
package com.sap.sharedobjects.interfaces.projection.filter;

import com.sap.sharedobjects.interfaces.IExpressionRef;

import java.util.Collection;

public interface IFilterCondition extends IFilterItem
{
	public IExpressionRef getObject();

	public EConditionOperator getOperator();

	public Collection<SOValue> getValues();
}
