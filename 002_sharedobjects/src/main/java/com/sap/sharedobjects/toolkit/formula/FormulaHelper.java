/*
 * Static factories build the tree nodes, a Formula, or an expression straight from a tree. An
 * instance holds one builder and forwards to the static methods, so callers need not pass the
 * builder each time.
 */
package com.sap.sharedobjects.toolkit.formula;

import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IExpressionRef;

public class FormulaHelper {
	/** 
	 * Factory methods to create formula items
	 */
	public static FormulaItem newFunction(EFunctionCode fct) {
		return new FormulaItemFunction(fct);
	}
	
	public static FormulaItem newFunction(EFunctionCode fct, FormulaItem arg1) {
		return new FormulaItemFunction(fct, arg1);
	}
	
	public static FormulaItem newFunction(EFunctionCode fct, FormulaItem arg1, FormulaItem arg2) {
		return new FormulaItemFunction(fct, arg1, arg2);
	}
	
	public static FormulaItem createConstant(String value) {
		return new FormulaItemConstant(value);
	}
	
	public static FormulaItem createConstant(double value) {
		return new FormulaItemConstant(value);
	}
	
	public static FormulaItem create(IExpressionRef obj) {
		return new FormulaItemObject(obj);
	}
	
	public static Formula create(IContentBuilder builder, FormulaItem item) {
		return new Formula(builder, item);
	}
	
	/**
	 * A new Formula is built on every call, so nothing is cached between calls and each call asks
	 * the builder for a new expression.
	 */
	public static IExpressionRef createExpression(IContentBuilder builder, FormulaItem item) {
		Formula f = create(builder, item);
		return f.getExpression();
	}
	
	/**
	 * Methods as a "stateful object"
	 */
	private IContentBuilder m_builder = null;
	
	/**
	 * The stored builder is the one the two instance methods below pass to the static versions.
	 */
	public FormulaHelper(IContentBuilder builder) {
		m_builder = builder;
	}
	
	/**
	 * This differs from the static create only by parameter count; it supplies the stored builder.
	 */
	public Formula create(FormulaItem item) {
		return create(m_builder, item);
	}
	
	public IExpressionRef createExpression(FormulaItem item) {
		return createExpression(m_builder, item);
	}
}
