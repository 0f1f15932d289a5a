/*
 * Builds a condition by supplying its values one by one, as a list, or through a parameter
 * reference, then completing it.
 */
package com.sap.sharedobjects.interfaces.projection.filter;

import com.sap.sharedobjects.interfaces.IParameterRef;

import java.util.List;

public interface IFilterConditionBuilder
{
	public void addValue(SOValue v);

	public void setValues(List<SOValue> values);

	public void setValues(IParameterRef param);

	public IFilterCondition complete();
}
