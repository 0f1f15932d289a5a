/*
 * A leaf holding a literal that is written as a typed token.
 */
package com.sap.sharedobjects.toolkit.formula;

import com.sap.sharedobjects.interfaces.IContentBuilder;

public class FormulaItemConstant extends FormulaItemLeaf {
	private final Object m_value;
	
	public FormulaItemConstant(Object value) {
		m_value = value;
	}
	
	public Type getType() {
		return Type.EConstant;
	}
	
	@Override
	protected void toWebIString(IContentBuilder builder, StringBuffer buf) {
		// Strings are written as "$l" plus the raw text and Doubles as "$d" plus Double.toString,
		// so 5 gives "$d5.0"; any other value type appends nothing.
		if (m_value instanceof String) {
			buf.append("$l");
			buf.append((String)m_value);
		} else if (m_value instanceof Double) {
			buf.append("$d");
			buf.append(Double.toString(((Double)m_value).doubleValue()));
		}
	}
}
