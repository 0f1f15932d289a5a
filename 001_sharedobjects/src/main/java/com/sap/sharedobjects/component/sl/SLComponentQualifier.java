package com.sap.sharedobjects.component.sl;

import com.sap.sharedobjects.interfaces.IQualifier;

/** 
 * Possible values for the type of DSL Universe components
 */
public enum SLComponentQualifier implements IQualifier
{
	/**
	 * Each string is both the ID from getID and the text from toString, so fromString(q.getID())
	 * returns q again.
	 */
	DATASOURCE("DSL_DataSource"),
	QUERYSPEC("DSL_QuerySpecification"),
	UNKNOWN("unknown");
	
	private String s;
	/**
	 * string constructor
	 * @param value
	 */
	SLComponentQualifier(String value) {
		s = value;
	}
	
	@Override
	public String toString() {
		return s;
	}
	
	/**
	 * get qualifier from string
	 * @param s
	 * @return necessary Qualifier if found, otherwise UNKNOWN
	 */
	public static SLComponentQualifier fromString(String s) {
		// The match is exact and case-sensitive; a null or unknown string falls through to
		// UNKNOWN.
		for (SLComponentQualifier objtype : values())
			if(objtype.s.equals(s))
				return objtype;
			
		return UNKNOWN;
	}
	public String getID() {
		return s;
	}
}
