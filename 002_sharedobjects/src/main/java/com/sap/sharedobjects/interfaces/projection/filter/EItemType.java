/*
 * Names the two kinds of filter item, node and condition, with the text used in serial form;
 * fromString does an exact, case-sensitive match and falls back to UNKNOWN for null or unmatched
 * text.
 */
package com.sap.sharedobjects.interfaces.projection.filter;

public enum EItemType
{
	UNKNOWN("unknown"),
	NODE("Node"),
	CONDITION("Condition");

    private String s;

    private EItemType(final String text)
    {
        this.s = text;
    }
    
	public static EItemType fromString(String sType)
	{
		EItemType []aValues = EItemType.values();
		for(EItemType t : aValues)
		{
			if(t.s.equals(sType))
				return t;
		}
		return EItemType.UNKNOWN;
	}

	public String toString()
	{
		return s;
	}

	public String toSerial()
	{
		return toString();
	}
	
	public static EItemType fromSerial(String s)
	{
		return fromString(s);
	}
}
