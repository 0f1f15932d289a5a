/*
 * Lists the logical operators that join the children of a filter node, serialized as lower-case
 * "and" and "or"; any other text, including null or a different case, reads back as UNKNOWN.
 */
package com.sap.sharedobjects.interfaces.projection.filter;

public enum ENodeOperator
{
	UNKNOWN("unknown"),
    AND("and"),
    OR("or");

    private String s;

    private ENodeOperator(final String text)
    {
        this.s = text;
    }
    
	public static ENodeOperator fromString(String sOp)
	{
		ENodeOperator []aValues = ENodeOperator.values();
		for(ENodeOperator op : aValues)
		{
			if(op.s.equals(sOp))
				return op;
		}
		return ENodeOperator.UNKNOWN;
	}

	public String toString()
	{
		return s;
	}

	public String toSerial()
	{
		return toString();
	}
	
	public static ENodeOperator fromSerial(String s)
	{
		return fromString(s);
	}
}
