/*
 * Abstract node of a formula tree: it reports its kind, its children and whether it is an infix
 * operator, and appends its own tokens to a shared buffer.
 */
package com.sap.sharedobjects.toolkit.formula;

import com.sap.sharedobjects.interfaces.IContentBuilder;

public abstract class FormulaItem {
	public abstract Type getType();
	public abstract int getChildCount();
	public abstract FormulaItem getChild(int pos);
	public abstract boolean isOperator();
	
	public static enum Type {
		EFunction,
		EConstant,
		EObject;
	}
	
	/**
	 * Each node appends to the same buffer, so a parent writes its children in place by calling
	 * this on them.
	 */
	protected abstract void toWebIString(IContentBuilder builder, StringBuffer buf);
}
