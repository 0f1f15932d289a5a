/*
 * A projection value whose raw content is a date. Its serial form is the date's epoch milliseconds
 * in decimal, and an empty string stands for no date, so the shared writers and readers of the
 * base value carry dates with no date-specific code.
 */
package com.sap.sharedobjects.model.projection;

import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.projection.IExpressionValueDate;

import java.util.Date;

public class ExpressionValueDate extends ExpressionValue implements IExpressionValueDate
{
	private Date	m_dValue; 
	
	protected ExpressionValueDate()
	{
		
	}

	public ExpressionValueDate (Date value) 
	{
	    m_dValue = value;
	}

	public ExpressionValueDate(Date dValue, String fmtValue, IStyleRef ref) {

		super(ref);
		m_dValue = dValue;
		// The formatted string is kept apart from the date; the base value uses it for display and
		// for the fmt attribute.
		setFmtValue(fmtValue);
	}

	@Override
	public ExpressionDatatype getDatatype ()
	{
		return ExpressionDatatype.DATE_TIME;
	}	
	
	@Override
	public Date getRawDate ()
	{
		return m_dValue;
	}	
	
	@Override
	public String toSerialFrom ()
	{
		// A missing date serialises as an empty string, which fromSerialFrom turns back into null.
		if (m_dValue == null)
		{
			return "";
		}
	    long ms = m_dValue.getTime();
	    // Example: a date 1500 ms after the epoch serialises as "1500".
	    return Long.toString (ms, 10);
	}
	@Override
	public void fromSerialFrom (String szValue) 
	{
		if (szValue.length () >0)
		{
			long ms = Long.parseLong (szValue, 10);
			m_dValue = new Date ();
			m_dValue.setTime (ms);
		}
		else
		{
			m_dValue = null;
		}
	}
}
