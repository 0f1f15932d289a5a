/*
 * Base class for nodes without children: no children, null for any position, and never an
 * operator. Subclasses supply the type and the tokens, and FormulaItemFunction overrides the child
 * methods.
 */
package com.sap.sharedobjects.toolkit.formula;

import com.sap.sharedobjects.interfaces.IContentBuilder;

public abstract class FormulaItemLeaf extends FormulaItem {
	@Override
	public abstract Type getType();
	
	@Override
	public int getChildCount() {
		return 0;
	}
	
	@Override
	public FormulaItem getChild(int pos) {
		// The position is ignored; a leaf answers null for every index.
		return null;
	}
	
	@Override
	public boolean isOperator() {
		return false;
	}
	
	@Override
	protected abstract void toWebIString(IContentBuilder builder, StringBuffer buf);
}
