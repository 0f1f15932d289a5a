/*
 * Holds a serialized Webi formula string and parses it only when needed. The first call to an
 * accessor that needs tokens builds an ExpressionTranslator from the stored string and caches it,
 * and later accessors reuse it. getSerialForm returns the raw string without parsing.
 */
package com.sap.sharedobjects.webi.internal;

import com.sap.sharedobjects.component.webi.ISOFormula;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;

import java.util.Set;

/**
 * This class manages a shared object formula for Webi.
 *
 */
public class SOFormula implements ISOFormula 
{
	private String m_szSerialForm = null;
	
	private ExpressionTranslator m_translator = null;
	
	public SOFormula(String szSerial)
	{
		m_szSerialForm = szSerial;
	}
	
	private ExpressionTranslator getTranslator()
	{
		if(m_translator == null)
			m_translator = new ExpressionTranslator(m_szSerialForm);
		return m_translator;
	}
	
	public ExpressionDatatype getDatatype() 
	{
		return getTranslator().getDatatype();
	}
	
	public String getQualificationValue()
	{
		return getTranslator().getQualificationValue();
	}

	public String getSerialForm() 
	{
		return m_szSerialForm;
	}

	public String getTokenForm(ITokenSolver solver) 
	{
		return getTranslator().toString(solver);
	}

	public String getClientForm(WebIDocWrapper docWrapper, ITokenSolver solver) 
	{
		return getTranslator().toClientString(docWrapper,solver);
	}

	/**
	 * Returns the translator's own set of object IDs taken from 'o' tokens, not a copy.
	 */
	public Set<String> getDependencies() 
	{
		return getTranslator().getObjects();
	}
}
