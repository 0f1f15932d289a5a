/*
 * Expression value that also exposes its underlying double.
 */
package com.sap.sharedobjects.interfaces.projection;

public interface IExpressionValueNumeric extends IExpressionValue
{
	double getRawDouble();
}
