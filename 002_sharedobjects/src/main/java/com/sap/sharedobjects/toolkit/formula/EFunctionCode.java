/*
 * Maps each function or operator label to its numeric token id, argument count and operator flag;
 * FormulaItemFunction reads the id and flag when writing tokens. fromString finds an entry by
 * label and falls back to UNKNOWN.
 */
package com.sap.sharedobjects.toolkit.formula;

import static com.sap.sharedobjects.toolkit.formula.WebIFunctionCode.*;

public enum EFunctionCode {
	ADD("+", FCT_CODE_PLUS_OPERATOR, 2, true), 
	SUB("-", FCT_CODE_MINUS_OPERATOR, 2, true),
	MULT("*", FCT_CODE_MULTIPLY_OPERATOR, 2, true),
	DIV("/", FCT_CODE_DIVIDE_OPERATOR, 2, true),
	AVERAGE("Avg", FCT_CODE_AVERAGE, 1),
	COUNT("Count", FCT_CODE_COUNT, 1),
	MAX("Max", FCT_CODE_MAX, 1),
	MIN("Min", FCT_CODE_MIN, 1),
	PERCENT("Percent", FCT_CODE_PERCENTAGE, 1),
	SUM("Sum", FCT_CODE_SUM, 1),
	UNIQUENAMEOF("UniqueNameOf", FCT_CODE_UNIQUENAMEOF, 1),
	NAMEOF("NameOf", FCT_CODE_NAMEOF, 1),
	EQUALS_OPERATOR("=", FCT_CODE_EQUALS_OPERATOR, 1),
	/**
	 * UNKNOWN is returned by fromString when no label matches, with id 0 and no arguments.
	 */
	UNKNOWN("unknown", 0, 0);
	
	private EFunctionCode(String label, int fid, int argc) {
		m_label = label;
		m_fid = fid;
		m_argc = argc;
	}
	
	/**
	 * Only ADD, SUB, MULT and DIV use this constructor; the others leave m_bOperator at its
	 * default false, so EQUALS_OPERATOR is not treated as an operator.
	 */
	private EFunctionCode(String label, int fid, int argc, boolean bOperator) {
		this(label, fid, argc);
		m_bOperator = bOperator;
	}
	
	public int getId() {
		return m_fid;
	}
	
	public int argCount() {
		return m_argc;
	}
	
	public boolean isOperator() {
		return m_bOperator;
	}
	
	public static EFunctionCode fromString(String s) {
		for (EFunctionCode item : values()) {
			// The match is exact and case-sensitive, so "sum" gives UNKNOWN; a null input also
			// ends at UNKNOWN because String.equals(null) is false.
			if (item.m_label.equals(s))
				return item;
		}
		
		return UNKNOWN;
	}
	
	@Override
	public String toString() {
		return m_label;
	}
	
	private String m_label;
	private int m_fid;
	private int m_argc;
	private boolean m_bOperator;
}
