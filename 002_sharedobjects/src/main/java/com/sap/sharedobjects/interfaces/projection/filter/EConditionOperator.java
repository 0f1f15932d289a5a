/*
 * Enumerates the comparison operators a filter condition can use, each paired with the text used
 * for it in XML. toSerial and fromSerial delegate to toString and fromString, so the serial form
 * is the mixed-case text.
 */
package com.sap.sharedobjects.interfaces.projection.filter;

public enum EConditionOperator
{
	UNKNOWN("unknown"),
	EQUAL("Equal"),
	NOTEQUAL("NotEqual"),
	GREATER("Greater"),
	GREATEROREQUAL("GreaterOrEqual"),
	LESS("Less"),
	LESSOREQUAL("LessOrEqual"),
	BETWEEN("Between"),
	NOTBETWEEN("NotBetween"),
	INLIST("InList"),
	NOTINLIST("NotInList"),
	ISNULL("IsNull"),
	ISNOTNULL("IsNotNull"),
	ISANY("IsAny"),
	LIKE("Like"),
	NOTLIKE("NotLike"),
	BOTH("Both"),
	EXCEPT("Except");

    private String s;

    private EConditionOperator(final String text)
    {
        this.s = text;
    }
    
	public static EConditionOperator fromString(String sOp)
	{
		EConditionOperator []aValues = EConditionOperator.values();
		for(EConditionOperator op : aValues)
		{
			// Matching is exact and case-sensitive; a null or unmatched sOp matches nothing, and
			// the loop falls through to UNKNOWN.
			if(op.s.equals(sOp))
				return op;
		}
		return EConditionOperator.UNKNOWN;
	}

	public String toString()
	{
		return s;
	}
	
	public String toSerial()
	{
		return toString();
	}
	
	public static EConditionOperator fromSerial(String s)
	{
		return fromString(s);
	}
}
