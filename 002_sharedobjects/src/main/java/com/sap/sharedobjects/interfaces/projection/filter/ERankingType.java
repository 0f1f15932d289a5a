/*
 * Lists the ranking kinds a ranking transform can apply, with the text that stands for each in
 * XML. Reading text back is an exact match over all values; unmatched or null text gives UNKNOWN,
 * which Ranking.checkIntegrity rejects.
 */
package com.sap.sharedobjects.interfaces.projection.filter;

public enum ERankingType
{
	UNKNOWN("unknown"),
	ITEM("Item"),
	PERCENTAGE("Percentage"),
	RUNNING("Running"),
	RUNNING_PERCENTAGE("RunningPercentage");

    private String s;

    private ERankingType(final String text)
    {
        this.s = text;
    }
    
	public static ERankingType fromString(String sType)
	{
		ERankingType []aValues = ERankingType.values();
		for(ERankingType t : aValues)
		{
			if(t.s.equals(sType))
				return t;
		}
		return ERankingType.UNKNOWN;
	}

	public String toString()
	{
		return s;
	}
	
	public String toSerial()
	{
		return toString();
	}
	
	public static ERankingType fromSerial(String s)
	{
		return fromString(s);
	}
}
