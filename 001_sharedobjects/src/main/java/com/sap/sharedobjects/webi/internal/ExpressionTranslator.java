package com.sap.sharedobjects.webi.internal;

import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.function.FormulaOperator;
import com.sap.sl.function.Function;
import com.sap.sl.function.FunctionType;
import com.sap.sl.function.OperatorType;
import com.sap.sl.function.service.FunctionService;
import com.sap.sl.workspace.Workspace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class splits a serialized Webi formula into tokens and renders it
 * back in token form or in client form.
 */
public class ExpressionTranslator 
{
	/**
	 * Hold all tokens obtained after parsing the expression.
	 */
	private List<ExpressionToken> m_tokens = null;
	
	/**
	 * Object IDs found in the expression.
	 */
	private HashSet<String> m_objects = null;
	
	/**
	 * This stays UNKNOWN unless a qualification token whose second character is 'r' is parsed,
	 * which sets it to NUMERIC.
	 */
	private ExpressionDatatype m_datatype = ExpressionDatatype.UNKNOWN;
	
	/**
	 * This holds the value of the last qualification token parsed, or null when the formula has
	 * none.
	 */
	private String m_prefix = null;

	/**
	 * Base class constructor.
	 */
	private ExpressionTranslator() 
	{
		m_tokens = new ArrayList<ExpressionToken>(10);
		m_objects = new HashSet<String>();
	}
	
	/**
	 * Split and compute tokens based on Webi formula.
	 * 
	 * @param expr		is the input formula.
	 */
	public ExpressionTranslator(String expr) 
	{
		this();
		processFormula(expr,null);
	}
	
	public ExpressionTranslator(String expr, Map<String,String> aliases)
	{
		this();
		processFormula(expr,aliases);
	}
	
	/**
	 * Add a token to the token list.
	 * 
	 * @param token	the token to add.
	 */
	private void addToken(ExpressionToken token)
	{
		// A later qualification replaces the prefix. Once the datatype is NUMERIC, it is never
		// reset.
		if(token.isQualification())
		{
			m_prefix = token.getValue();
			// The qualification value must hold at least two characters.
			char dt = m_prefix.charAt(1);
			switch(dt)
			{
			case 'r':
				m_datatype = ExpressionDatatype.NUMERIC;
			}
		}
		
		m_tokens.add(token);
	}
	
	/**
	 * This method translates the webi formula string to token datas.
	 * 
	 * @param expr		formula.
	 */
	private void processFormula(String expr,Map<String,String> aliases) 
	{
		// As each token is prefixed by '$' we will extract them using this
		// character.
		int pos = 0;
		char type;
		int endPos = expr.length();
		
		// The formula is a run of tokens, each a type character followed by its value, with '$'
		// between tokens. For example, "o12$f7" gives object token "12" and function token "7".
		while(pos < endPos)
		{
			type = expr.charAt(pos);
			
			pos++;
			// Stray '$' characters between tokens are skipped.
			if(type == '$')
				continue;
			
			// Manage litteral values at first.
			if (type == 'l')
			{
				// A literal may contain '$' written as '$$'. The scan stops at the first single
				// '$'. Doubled ones stay doubled in the value, so "lab$$c$o1" yields literal
				// "ab$$c".
				int end = pos;
				String litteral = null;
				while (true)
				{
					end = expr.indexOf('$', end);

                    // End reached, litteral found
					if (end == endPos - 1)
					{
						litteral = expr.substring(pos, end);
						end = endPos;
						break;
					}
					else if (end == -1 || (end == endPos - 2 && expr.charAt(end + 1) == '$'))
					{
						// No terminator, the rest is the litteral
						litteral = expr.substring(pos);
						end = endPos;
						break;
					}

					// A single '$' ends the litteral, '$$' is an escaped one
					if (expr.charAt(end + 1) != '$')
					{
						litteral = expr.substring(pos, end);
						break;
					}

					// Continue
					end = end + 2;
				}
				ExpressionToken newObject = new ExpressionToken(type,litteral);
				addToken(newObject);
				// This skips the terminating '$'. When the literal ran to the end, pos passes
				// endPos and the loop ends.
				pos = end + 1;
			}
			else
			{
				// Other token values end at the next '$' or at the end of the input, so they can
				// never contain '$'.
				int end = expr.indexOf('$',pos);
				if(end == -1)
					end = expr.length();
				String value = expr.substring(pos,end);
				
				// Move the main position pointer
				pos = end;
				
				// Process alias
				if(type == 'a' && aliases != null)
				{
					// An alias token is replaced by the tokens of its mapped formula, parsed
					// recursively into the same lists. Without an alias map, 'a' tokens are kept
					// as ordinary tokens.
					String aliased = aliases.get(value);
					if(aliased != null)
					{
						processFormula(aliased,aliases);
						continue;
					}
				}
				
				// Creates the token.
				ExpressionToken newObject = new ExpressionToken(type,value);
				// Object IDs are also gathered in a set, so an ID used twice is listed once.
				addToken(newObject);
				
				// Update dependencies list.
				if (type == 'o')
					m_objects.add(value);
			}
		}
	}

	/**
	 * @return the objectsDependency
	 */
	public Set<String> getObjects() 
	{
		// The live set is returned, so changes made by callers affect this translator.
		return m_objects;
	}

	public ExpressionDatatype getDatatype() 
	{
		return m_datatype;
	}
	
	public List<ExpressionToken> getTokens() 
	{
		return m_tokens;
	}
	
	public String getQualificationValue()
	{
		return m_prefix;
	}
	
	@Override
	public String toString()
	{
		return toString((ITokenSolver)null);
	}
	
	public String toString(ITokenSolver solver)
	{
		StringBuffer output = new StringBuffer();		
		for (ExpressionToken iToken : m_tokens) 
		{
			// Tokens are joined with '$' and no leading '$', which restores the serial layout.
			if(output.length() > 0)
				output.append('$');
			output.append(iToken.toString(solver));
		}
		return output.toString();
	}	
		
	public String toClientString(WebIDocWrapper docWrapper,ITokenSolver solver)
	{
		StringBuffer output = new StringBuffer();
		Dictionary dict = docWrapper.getDictionary();
		for (ExpressionToken iToken : m_tokens) 
		{
			String tokenValue = iToken.getValue();
			// An object ID goes through the solver, then to the dictionary's formula language ID.
			// Any failure in the lookup leaves the raw token value.
			if(iToken.isObject())
			{
				String key;
				if (solver != null)
					key = solver.solveToken(tokenValue);
				else
					key = tokenValue;
				
				DictionaryExpression dictExpr = null;
				try
				{
					dictExpr = dict.getDictionaryExpressionByID(key);
				}
				catch(Throwable t)
				{
					dictExpr = null;
				}
				if (dictExpr != null)
					tokenValue = dictExpr.getFormulaLanguageID();
			}
			else if(iToken.isFunction())
			{
				// A function value must be numeric; otherwise NumberFormatException is thrown.
				int id = Integer.parseInt(tokenValue);
				tokenValue = getFunctionClientForm(docWrapper, id);
			}
			else if(iToken.isSeparator())
				tokenValue = " ";
			else if(iToken.isQualification())
				tokenValue = "";
			else if(iToken.isConstantString())
				tokenValue = '"'+tokenValue+'"';
			else if(iToken.isConstantDate())
				tokenValue = '\'' + tokenValue + '\'';
			// Integer and float constants and other types are appended unchanged. Apart from
			// separators, no spacing is added between tokens.
			output.append(tokenValue);
		}
		return output.toString();
	}
	
	private static String getFunctionClientForm(WebIDocWrapper docWrapper, int fid)
	{		
		FunctionService fServ = docWrapper.getFunctionService();
		Workspace workspace = docWrapper.getWorkspace();
		
		// The ID is tried as a function type first, then as an operator type. An ID that matches
		// neither throws.
		FunctionType type = FunctionType.get(fid);
		Function func = fServ.findFunctionByType(workspace, type);
		if (func != null)
		{
			return func.getName();
		}
		else 
		{
			OperatorType operatortype = OperatorType.get(fid);
			FormulaOperator op = fServ.findOperatorByType(workspace, operatortype);
			if(op != null)
			{
				return op.getName();
			}
			else
			{	
				StringBuffer buf = new StringBuffer(32);
				buf.append("Unknown functionID(").append(fid).append(")");
				throw new RuntimeException(buf.toString());
			}
		}
	}

}
