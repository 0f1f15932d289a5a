/*
 * Numeric ids written after "$f" in token strings: operators, aggregate and name functions, and
 * the parenthesis and separator ids. The fields are static and are imported statically by
 * EFunctionCode and FormulaItemFunction.
 */
package com.sap.sharedobjects.toolkit.formula;

public class WebIFunctionCode {
	/**
	 * Formula writes this equals id at the start of every token string.
	 */
	protected static int FCT_CODE_EQUALS_OPERATOR = 301;
	protected static int FCT_CODE_PLUS_OPERATOR = 302;
	protected static int FCT_CODE_MINUS_OPERATOR = 303;
	protected static int FCT_CODE_MULTIPLY_OPERATOR = 304;
	protected static int FCT_CODE_DIVIDE_OPERATOR = 305;
	
	protected static int FCT_CODE_AVERAGE= 265;
	protected static int FCT_CODE_COUNT  = 266;
	protected static int FCT_CODE_MAX    = 267;
	protected static int FCT_CODE_MIN    = 268;
	protected static int FCT_CODE_PERCENTAGE    = 269;
	protected static int FCT_CODE_SUM    = 270;
	protected static int FCT_CODE_INCLUDEEMPTY    = 271;
	protected static int FCT_CODE_ALL    = 272;
	protected static int FCT_CODE_DISTINCT    = 273;
	protected static int FCT_CODE_UNIQUENAMEOF    = 290;
	protected static int FCT_CODE_NAMEOF    = 291;
	
	/**
	 * FormulaItemFunction writes these around argument lists, around grouped operands and between
	 * arguments.
	 */
	protected static int FCT_CODE_open_parenth  = 456;
	protected static int FCT_CODE_close_parenth = 457;
	protected static int FCT_CODE_semicolon     = 458;
}
