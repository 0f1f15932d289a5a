package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.enums.ContentType;

/**
 * Describes a cell to be build as part of a row
 */
public interface ICellBuilder extends ILayoutStyleBuilder {
	/**
	 * Expression can be set from a full description, from an existing reference, or from a
	 * reference in string form.
	 */
	void setExpression(IExpressionDescription expr);

	void setExpression(IExpressionRef expr);

	void setExpression(String exprRef);

	IExpressionRef getExpression();

	void setContentType(ContentType t);
}
