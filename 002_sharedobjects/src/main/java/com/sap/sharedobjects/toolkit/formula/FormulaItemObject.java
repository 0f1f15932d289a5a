/*
 * A leaf that refers to an existing expression; the builder resolves it each time the tree is
 * written.
 */
package com.sap.sharedobjects.toolkit.formula;

import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IExpressionRef;

public class FormulaItemObject extends FormulaItemLeaf {
	private final IExpressionRef m_expr;
	
	public FormulaItemObject(IExpressionRef expr) {
		m_expr = expr;
	}
	
	public Type getType() {
		return Type.EObject;
	}
	
	@Override
	protected void toWebIString(IContentBuilder builder, StringBuffer buf) {
		// The builder is asked for the expression on each write, and the serial of its id follows
		// "$oSOEXPR_" to form the token.
		IExpressionRef expr = builder.createExpression(m_expr);
		buf.append("$o");
		buf.append("SOEXPR_");
		buf.append(expr.getID().toSerial());
	}
}
