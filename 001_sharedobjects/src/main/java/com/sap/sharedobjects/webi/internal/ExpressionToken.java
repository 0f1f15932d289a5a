package com.sap.sharedobjects.webi.internal;

import com.businessobjects.rebean.wi.internal.rom.IFormulaToken;

/**
 * This class holds an expression token and its type.
 */
public class ExpressionToken implements IFormulaToken
{
	/**
	 * Equal function token.
	 */
	public static ExpressionToken TOKEN_EQUAL = new ExpressionToken('f', "301");
	
	/**
	 * This attribute keeps the token type.
	 */
	private char type = 0;
	
	/**
	 * This attribute keeps the token value.
	 */
	private String value = null;
	
	/**
	 * Create the token by giving its type and value.
	 * 
	 * @param type		token type
	 * @param value		token value
	 */
	public ExpressionToken(char type, String value)
	{
		this.type = type;
		this.value = value;
	}
	
	/**
	 * @return the type
	 */
	public char getTokenType() 
	{
		return this.type;
	}
	
	/**
	 * @return the value
	 */
	public String getValue() 
	{
		return this.value;
	}
	
	protected boolean isObject()
	{
		// Each predicate tests the one-character type code that precedes the value in the serial
		// form.
		return (getTokenType() == 'o');
	}
	protected boolean isFunction()
	{
		return (getTokenType() == 'f');
	}
	protected boolean isSeparator()
	{
		return (getTokenType() == 's');
	}
	protected boolean isQualification()
	{
		return (getTokenType() == 'q');
	}
	protected boolean isConstantString()
	{
		return (getTokenType() == 'l');
	}
	protected boolean isConstantInteger()
	{
		return (getTokenType() == 'i');
	}
	protected boolean isConstantFloat()
	{
		return (getTokenType() == 'r');
	}
	protected boolean isConstantDate()
	{
		return (getTokenType() == 'd');
	}
	
	public String toString(ITokenSolver solver)
	{
		// Only object tokens are resolved. When the solver returns null, the unresolved form is
		// kept.
		if(solver != null && isObject())
		{
			String resolvedToken = solver.solveToken(getValue());
			if(resolvedToken != null)
				return getTokenType() + resolvedToken;
	  	}
		return toString();
	}

	@Override
	public String toString()
	{
		// The token form is the type character followed by the value. For example, type 'o' with
		// value "12" gives "o12", and a null value gives "onull".
		return getTokenType() + getValue();
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// The hash uses the same two fields that equals compares: the type code and the value.
		result = prime * result + type;
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Equality is decided only against IFormulaToken instances, by type code and value. A null
		// value matches only a null value.
		if (!(obj instanceof IFormulaToken))
			return false;
		IFormulaToken other = (IFormulaToken) obj;
		if (getTokenType() != other.getTokenType())
			return false;
		if (getValue() == null)
		{
			if (other.getValue() != null)
				return false;
		} 
		else if (!getValue().equals(other.getValue())) 
			return false;
		return true;
	}
}
