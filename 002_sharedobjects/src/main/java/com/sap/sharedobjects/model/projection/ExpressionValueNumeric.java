/*
 * A projection value holding a double together with a flag that marks the value as absent. The
 * flag drives the serial form, where an absent value is written as an empty string, and the raw
 * accessor, which then reports 0, so a missing number and a real zero differ only in the serial
 * text.
 */
package com.sap.sharedobjects.model.projection;

import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.projection.IExpressionValueNumeric;

public class ExpressionValueNumeric extends ExpressionValue implements IExpressionValueNumeric {
	private double m_dValue; 
	/**
	 * True when no number is present; m_dValue is then not meaningful.
	 */
	private boolean m_bNull = false;
	
	protected ExpressionValueNumeric()
	{
		
	}
	public ExpressionValueNumeric (double value)
	{
		m_dValue = value;
	}
	
	public ExpressionValueNumeric(Double dValue, String fmtValue, IStyleRef ref)
	{
		super (ref);
		
		// A null boxed value sets the absent flag rather than storing 0.
		if (dValue != null)
		{
			m_dValue = dValue;
		}
		else
		{
			m_bNull  = true;
		}
		setFmtValue (fmtValue);
	}

	@Override
	public ExpressionDatatype getDatatype ()
	{
		return ExpressionDatatype.NUMERIC;
	}	
	
	@Override
	public double getRawDouble ()
	{
		// An absent value reads as 0, the same as a real zero.
		return m_bNull == true?0:m_dValue;
	}	
	
	@Override
	public String toSerialFrom ()
	{
		// Example: 2.5 serialises as "2.5" and an absent value as "".
		return m_bNull == true?"":Double.toString (m_dValue);
	}
	@Override
	public void fromSerialFrom (String szValue) 
	{
		// A non-empty string is parsed and clears the absent flag; an empty one only sets the flag
		// and leaves the old number in place.
		if (szValue.length () >0)
		{
			m_dValue = Double.parseDouble (szValue);
			m_bNull = false;
		}
		else
		{
			m_bNull = true;
		}
	}
}
