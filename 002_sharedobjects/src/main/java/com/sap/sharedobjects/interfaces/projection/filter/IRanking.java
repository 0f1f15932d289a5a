/*
 * A ranking transform over one expression: its type, top and bottom limits, and an optional list
 * of expressions given as explicit context, all serializable to XML.
 */
package com.sap.sharedobjects.interfaces.projection.filter;

import com.sap.sharedobjects.component.transformation.ITransform;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.model.serial.ISerializer;

import java.util.List;

public interface IRanking extends ISerializer, ITransform
{
	public IExpressionRef getExpression();
	public ERankingType getType();
	public int getTop();
	public int getBottom();
	public List<IExpressionRef> getExplicitContext();
}
