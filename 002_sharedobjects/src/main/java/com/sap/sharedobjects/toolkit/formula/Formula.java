/*
 * Wraps the root of a formula tree and turns it into an expression on the first call to
 * getExpression. That call writes the tree as a token string that starts with the equals id. It
 * stores the string as the "webi/token" property of a description with UNKNOWN datatype and
 * qualification, then has the builder create the expression.
 */
package com.sap.sharedobjects.toolkit.formula;

import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.model.ExpressionDescription;

public class Formula {
	private final IContentBuilder m_builder;
	
	private final FormulaItem m_root;
	/**
	 * Null until the first getExpression call; after that the cached expression is returned and
	 * the tree is not written again.
	 */
	private IExpressionRef m_expr;
	
	public Formula(IContentBuilder builder, FormulaItem root) {
		m_builder = builder;
		m_root = root;
		m_expr = null;
	}
	
	public boolean isObject() {
		return m_root.getType() == FormulaItem.Type.EObject;
	}
	
	public IExpressionRef getExpression() {
		if (m_expr == null) {
			String name = "";
			String desc = "";
			ExpressionQualification qual = getDefaultQualification();
			ExpressionDatatype dt = getDefaultDatatype();
			IExpressionDescription exprDesc = m_builder.createExpression("", dt, qual, "");
			String szSerial = getWebITokens();
			// The builder's returned description must be an ExpressionDescription, since the next
			// line casts it to add the token property.
			String PROPERTY_TOKEN_FORM = "webi/token";
			((ExpressionDescription)exprDesc).addProperty(PROPERTY_TOKEN_FORM, szSerial);
			m_expr = m_builder.createExpression(exprDesc);
		}
		return m_expr;
	}
	
	private ExpressionQualification getDefaultQualification() {
		return ExpressionQualification.UNKNOWN;
	}

	private ExpressionDatatype getDefaultDatatype() {
		return ExpressionDatatype.UNKNOWN;
	}
	
	private String getWebITokens() {
		StringBuffer buf = new StringBuffer(128);
		buf.append("$f");
		// For a root of 1 + 2 this yields "$f301$d1.0$f302$d2.0".
		buf.append(Integer.toString(EFunctionCode.EQUALS_OPERATOR.getId()));
		m_root.toWebIString(m_builder,  buf);
		return buf.toString();
	}
}
