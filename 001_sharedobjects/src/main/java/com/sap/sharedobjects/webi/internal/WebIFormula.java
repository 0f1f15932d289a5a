package com.sap.sharedobjects.webi.internal;

import com.sap.sharedobjects.component.webi.ISOFormula;
import com.sap.sharedobjects.component.webi.IWebIFormula;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesProducer;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In   a nutshell :   this   class   mainly   relies   on   the   
 * ExpressionTranslator   to syntactically understand / read the internal
 * WebI expression grammar (i.e. Token + serialization), this provides basic attributes
 * we   look   for   (that   is   to   say   objects   carried   in/out,   datatype).
 * Its member notions are only carried as   string   and   must   be   resolved   separately. 
 * 
 *  Formulae are also used as Tokens, or might be carried as pure text, so
 * methods to convert between these forms are also provided. 
 */
public   class   WebIFormula   implements   IWebIFormula
{   
    /**
     * The token form alone defines equality and the hash code. The client form and the translator
     * are derived from it.
     */
    private   String   m_szTokenForm   =   null;
    private   String   m_szClientForm   =   null;
    private   ExpressionTranslator   m_translator   =   null;   

    private WebIFormula(){}
    
    /**
     * Copy constructor - used to just return a specific kind of formula 
     * without additional parsing
     * @param other formula to be cloned
     */
    private WebIFormula(WebIFormula other)
    {
        // The translator instance is shared rather than re-parsed, so the copy costs no parsing.
        m_szTokenForm = other.m_szTokenForm;
        m_szClientForm = other.m_szClientForm;
        m_translator = other.m_translator;
    }
    
    /**
     * Instantiates a formula from the given tokenized expression (that is to say, not
     * modified for client use, that is to say some user-translation
     * has   to   be   performed   if   this   is   an   expression   text).   
     * @param   szTokens   a   string   built   following   the   internal   grammar   of   WebI.
     */
    public WebIFormula(String szTokens)
    {
        this(szTokens, null);
    }
    
    /**
     * Instantiates a formula from the given tokenized expression (that is to say, not
     * modified for client use, that is to say some user-translation
     * has to be performed if this is an expression text).   
     * @param szTokens a string built following the internal grammar of   WebI.
     * @param aliases a map of alias, key is the alias to replace, value the replacing alias.
     */
    public WebIFormula(String szTokens, Map<String, String> aliases)
    {
        // The stored token form is the translator's re-rendering with aliases applied, not
        // szTokens verbatim. Inputs that differ only in how they are written can therefore compare
        // equal.
        m_translator = new ExpressionTranslator(szTokens, aliases);
        m_szTokenForm = m_translator.toString();
    }

    public static IWebIFormula createFromTokens(String szTokens)
    {
        WebIFormula formula = new WebIFormula();
        formula.initFromTokens(szTokens);
        return formula;
    }

    private void initFromTokens(String szTokens)
    {
        // Stored as given with no parsing. The translator is built later from this string, without
        // aliases.
        m_szTokenForm = szTokens;
    }
    
    public static IWebIFormula createFromSerial(String serialForm, ITokenSolver solver)
    {
        WebIFormula formula = new WebIFormula();
        formula.initFromSerial(serialForm, solver);
        return formula;        
    }

    private void initFromSerial(String serialForm, ITokenSolver solver)
    {
        // The serial form is parsed and its tokens are resolved through the solver into the token
        // form. This translator is not kept, and getTranslator re-parses the result.
        ExpressionTranslator et = new ExpressionTranslator(serialForm);
        m_szTokenForm = et.toString(solver);
    }
    
    private ExpressionTranslator getTranslator()
    {
        // Built lazily from the token form for instances created without one.
        if (m_translator == null)
        {
            m_translator = new ExpressionTranslator(m_szTokenForm);
        }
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

    public String getTokenForm()   
    {   
        return m_szTokenForm;   
    }   

    /**   
     * Returns   the   user-proof   form   of   the   expression.   
     * @param   docWh   the   document   wrapper   used   for   translation.
     * @return   form   of   the   raw   expression   to   be   displayed   to   user.   
     */
    public String   getClientForm(WebIDocWrapper   docWh)
    {   
        // Recomputed on every call, and the field keeps only the last result.
        m_szClientForm = getTranslator().toClientString(docWh, null);
        return   m_szClientForm;   
    }   
    
    public Set<String> getDependencies()
    {   
        return   getTranslator().getObjects();
    }   

    /**   
     *  Prepare   the   SO   form   of   this   expression   
     *  --   object   natives   are   branded   with   IDs   (that   is   to   say   object   natives   are
     *  replaced   with   their   SO   reference)   
     *   @param   wh resources producer to register objects with   
     *   @param   builder content builder targeted by the registration
     *  @return   so-internal   version   of   the   expression.   
     */
    public ISOFormula createSOFormula(IWebIResourcesProducer wh, IContentBuilder builder)
    {
        String   szSerial   =   getFormulaSerial(wh, builder, getTranslator().getTokens());
        return   new   SOFormula(szSerial);   
    }
    
    private String   getFormulaSerial(IWebIResourcesProducer   wh, IContentBuilder   target, List<ExpressionToken> tokens)
    {   
        StringBuffer   sb   =   new   StringBuffer();   

        for   (ExpressionToken   token   :   tokens)
        {   
            // Tokens are joined with '$', and each is written as its type character followed by
            // its value. Example: object tokens A and B that are not registered give "oA$oB".
            if   (sb.length()   >   0)   
            {   
                sb.append('$');   
            }   

            String   value   =   token.getValue();   
            // object tokens are replaced with their registered reference
            if   (token.getTokenType()   ==   'o')
            {   
                IExpressionRef   expr   =   wh.registerObject(value, target);
                // When registration yields no reference, the original object name is kept in the
                // serial form.
                if (expr != null)
                {   
                    value   =   WebIResourcesHandler.expr2token(expr);   
                }   
            }

            sb.append(token.getTokenType());   
            sb.append(value);   
        }   

        return   sb.toString();   
    }

    /**
     * Checks if the formulae is made of a single object.
     * @return name of the single object, if formulae is only made of a single object
     */
    public String getSimpleObject()
    {
        // get unique object token
        Set<String> deps = getDependencies();
        // Exactly one distinct object is required. Dependencies form a set, so an object used
        // twice still counts once and is then rejected by the token count below.
        if( deps.size() != 1 ) return null;
        
        // check remaining tokens
        List<ExpressionToken> tokens = getTranslator().getTokens();
        
        // Only one, two or three tokens are accepted, following the shapes noted on each case.
        switch( tokens.size() )
        {
            case 1:  // object only
                break;
            case 2:  // ([object]);
                  ExpressionToken token = tokens.get(0);
                  if( !token.equals(ExpressionToken.TOKEN_EQUAL) ) return null;
                break;
            case 3:  // ([object]=);
                token = tokens.get(1);
                if( !token.equals(ExpressionToken.TOKEN_EQUAL) ) return null;
                break;
            default:
                return null;
        }
        
        return deps.iterator().next();
    }
    
    @Override
    public   int   hashCode()
    {
        // Consistent with equals, since both use only the token form.
        return   m_szTokenForm.hashCode();
    }

    @Override
    public   boolean   equals(Object   obj)
    {
        if   (this   ==   obj)
        {
            return   true;   
        }
        if   (obj   ==   null)
        {
            return   false;   
        }
        // Exact class match, so instances of a subclass never equal a WebIFormula.
        if   (getClass()   !=   obj.getClass())
        {
            return   false;   
        }

        WebIFormula   other   =   (WebIFormula)   obj;
        return  m_szTokenForm.equals(other.m_szTokenForm); 
    }
    
    /**
     * Utility function - Creates a copy of formula.
     * @return the copy
     */
    public WebIFormula copy()
    {
        return new WebIFormula(this);
    }
}
