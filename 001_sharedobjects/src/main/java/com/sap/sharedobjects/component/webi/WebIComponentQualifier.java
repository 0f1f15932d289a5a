package com.sap.sharedobjects.component.webi;

import com.sap.sharedobjects.interfaces.IQualifier;

/**
 * List of qualifiers used on WebI resources:<br>
 * <ul>
 * <li>{@link #REPORTSPEC} identified a qualifier for a report spec</li>
 * <li>{@link #VARIABLES} identified a qualifier for variables</li>
 * <li>{@link #DP_SETTINGS} identified a qualifier for dataprovider settings</li>
 * </ul>
 * @see IQualifier
 */
public enum WebIComponentQualifier implements IQualifier {
	
	/**
	 * Id for report spec
	 */
	REPORTSPEC("WEBI_ReportSpec"),
	/**
	 * ID for variable container
	 */
	VARIABLES("WEBI_Variables"),
	
	DP_SETTINGS("WEBI_DataProviderSettings"),

	/**
	 * Returned by fromString for any code that matches no other constant.
	 */
	UNKNOWN("unknown");
	
	private String s = null;
	
	WebIComponentQualifier(String code)
	{
		this.s = code;
	}
	
	@Override
	public String toString()
	{
		return this.s;
	}
	
	/**
	 * Matches on the code string, not the enum name. A null or unmatched code returns UNKNOWN
	 * rather than throwing.
	 */
	public static WebIComponentQualifier fromString(String s)
	{
		for (WebIComponentQualifier objtype : WebIComponentQualifier.values())
		{
			if (objtype.s.equals(s))
				return objtype;
		}
		return UNKNOWN;
	}

	/**
	 * Returns the same code as toString.
	 */
	public String getID() {
		return this.s;
	} 
	
	

}
