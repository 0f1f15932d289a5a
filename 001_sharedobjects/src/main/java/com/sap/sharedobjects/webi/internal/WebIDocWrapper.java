/*
 * Holds a Webi core context and document instance, plus an optional locale, and fetches the
 * semantic-layer services, workspace and dictionary bound to that context on first use, caching
 * each one. The workspace comes from one static document-instance service. The dictionary is
 * derived from that workspace, so the first call to getDictionary also resolves the workspace if
 * needed. Data-provider lookup, expression listing, parameter filtering, and reading or writing
 * custom sorts all go through these cached objects. A reflective callback, registered separately,
 * is fired with data source info updates.
 */
package com.sap.sharedobjects.webi.internal;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.services.IDocumentInstanceService;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.businessobjects.sdk.core.logging.ILogger;
import com.businessobjects.sdk.core.logging.Level;
import com.businessobjects.sdk.core.logging.LoggerFactory;
import com.sap.sl.cdp.services.CustomDPContextualService;
import com.sap.sl.cdp.services.CustomDataProviderService;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.service.DataProviderService;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.dictionary.AttributeExpression;
import com.sap.sl.dictionary.CustomSort;
import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.DictionaryFactory;
import com.sap.sl.dictionary.DimensionExpression;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.dictionary.impl.DictionaryFactoryImpl;
import com.sap.sl.dictionary.service.CustomSortService;
import com.sap.sl.dictionary.service.DictionaryService;
import com.sap.sl.function.service.FunctionService;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.parameter.service.ParameterService;
import com.sap.sl.sdk.dataprovider.service.DataProviderContextualService;
import com.sap.sl.sdk.dictionary.service.CustomSortContextualService;
import com.sap.sl.sdk.dictionary.service.DictionaryContextualService;
import com.sap.sl.sdk.function.service.FunctionContextualService;
import com.sap.sl.sdk.parameter.service.ParameterContextualService;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.Workspace;
import com.sap.sl.workspace.service.WorkspaceService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * Wrapper of a webi document which exposes easy-access methods.
 *
 */
public class WebIDocWrapper
{
    /**
     * Used only by updateDSInfo, to log failures of the data source callback.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(WebIDocWrapper.class);
	
	/**
	 * Passed to every Core.getService call and to the workspace lookup; only the constructor sets
	 * it.
	 */
	private IContext m_context = null;
	private IDocumentInstance m_docInstance = null;	
	/**
	 * Stays null when the two-argument constructor is used; in this class only getLocale reads it.
	 */
	private Locale m_locale = null;
	
	/**
	 * Service caches: each is null until its accessor first runs, and from then on that accessor
	 * returns the same instance for the life of the wrapper.
	 */
	private WorkspaceService m_workspaceService = null;
	private DictionaryFactory m_dictionaryFactory = null;
	private DictionaryService m_dictionaryService = null;
	private FunctionService m_functionService = null;
	private CustomSortService m_customSortService = null;
	private DataProviderService m_dataProviderService = null;
	private ParameterService m_parameterService = null;
	private CustomDataProviderService m_cdpService = null;
	
	/**
	 * Cached workspace and dictionary; the dictionary is built from the workspace, so loading it
	 * first loads the workspace if that is still null.
	 */
	private Workspace m_workspace = null;
	private Dictionary m_dictionary = null;
	
	/**
	 * Static and shared by all wrappers; obtained once at class initialization, without a context,
	 * which is instead passed on each getWorkspace call.
	 */
	private static final IDocumentInstanceService g_docInstanceService = (IDocumentInstanceService) Core.getService(IDocumentInstanceService.class);

	/**
	 * Creates a new wrapper for the given core webi doc context, and document instance.
	 * @param ctxt the webi query context.
	 * @param docInst the webi document instance representation.
	 */
	public WebIDocWrapper(IContext ctxt, IDocumentInstance docInst)
	{
		m_context = ctxt;
		m_docInstance = docInst;
	}

    /**
     * Creates a new wrapper for the given core webi doc context, document instance and locale.
     * @param ctxt the webi query context.
     * @param docInst the webi document instance representation.
     * @param locale the locale to use.
     */
    public WebIDocWrapper(IContext ctxt, IDocumentInstance docInst, Locale locale)
    {
        // Delegates to the two-argument constructor, then adds the locale.
        this(ctxt, docInst);
        m_locale = locale;
    }

	/**
	 * Context accessor.
	 */
	public IContext getContext()
	{
		return m_context;
	}

	/**
	 * Document accessor.
	 */
	public IDocumentInstance getDocument()
	{
		return m_docInstance;
	}

	/**
	 * Locale accessor.
	 */
	public Locale getLocale()
	{
		return m_locale;
	}

	/**
	 * Service accessor.
	 */
	public WorkspaceService getWorkspaceService()
	{
		if( m_workspaceService == null )
		{
			// Looked up by the contextual service class and cast to the general service type; the
			// same pattern is used by every service accessor below.
			m_workspaceService = (WorkspaceService) Core.getService(WorkspaceContextualService.class, getContext());
		}
		
		return m_workspaceService;
	}
	
	/**
	 * Service accessor.
	 */
	public DictionaryService getDictionaryService()
	{
		if( m_dictionaryService == null )
		{
			m_dictionaryService = (DictionaryService) Core.getService(DictionaryContextualService.class, getContext());
		}
		return m_dictionaryService;
	}

	private DictionaryFactory getDictionaryFactory()
	{
		// Created on first use; in this class only setCustomSortOrder uses it, to build sort
		// values.
		if( m_dictionaryFactory == null ) m_dictionaryFactory = DictionaryFactoryImpl.init();
		return m_dictionaryFactory;
	}

	/**
	 * Service accessor.
	 */
	public FunctionService getFunctionService()
	{
		if( m_functionService == null )
		{
			m_functionService = (FunctionService) Core.getService(FunctionContextualService.class, getContext());
		}
		
		return m_functionService;
	}

	/**
	 * Service accessor.
	 */
	private CustomSortService getCustomSortService()
	{
		if( m_customSortService == null )
		{
			// Private: only the custom-sort methods below use this service.
			m_customSortService = (CustomSortService) Core.getService(CustomSortContextualService.class, getContext());
		}
		
		return m_customSortService;
	}

	/**
	 * Service accessor.
	 */
	public DataProviderService getDataProviderService()
	{
		if( m_dataProviderService == null )
		{
			m_dataProviderService = (DataProviderService) Core.getService(DataProviderContextualService.class, getContext());
		}
		
		return m_dataProviderService;
	}

	/**
	 * Service accessor.
	 */
	public ParameterService getParameterService()
	{
		if( m_parameterService == null )
		{
			m_parameterService = (ParameterService) Core.getService(ParameterContextualService.class, getContext());
		}
		
		return m_parameterService;
	}

    /**
     * Service accessor.
     */
    public CustomDataProviderService getCDPService()
    {
        if( m_cdpService == null )
        {
            m_cdpService = (CustomDataProviderService) Core.getService(CustomDPContextualService.class, getContext());
        }        
        return m_cdpService;
    }

    /**
	 * Workspace accessor.
	 */
	public Workspace getWorkspace()
	{
		if( m_workspace == null )
		{
			// Resolved through the static document-instance service with this wrapper's context
			// and document; later calls return the cached workspace.
			m_workspace = g_docInstanceService.getWorkspace(getContext(), getDocument());
		}
		return m_workspace;
	}

	/**
	 * Dictionnary accessor.
	 */
	public Dictionary getDictionary()
	{
		if( m_dictionary == null )
		{
			// Calls getDictionaryService and getWorkspace, each of which may create its cached
			// object on this first call.
			m_dictionary = getDictionaryService().getDictionary(getWorkspace());
		}
		
		return m_dictionary;		
	}
	
	public List<DataProvider> getDataProviders()
	{
		// Not cached: each call asks the workspace service again for the provider list.
		return getWorkspaceService().getDataProviders(getWorkspace());
	}
	
	public DataProvider getDataProviderByID(String id)
	{
		// Linear scan that returns the first provider whose ID string equals id; no match, or a
		// null id, returns null.
		List<DataProvider> allDPs = getDataProviders();
		Iterator<DataProvider> it = allDPs.iterator();
		while( it.hasNext() )
		{
			DataProvider dp = it.next();
			if( ((String) dp.getID()).equals(id) )
			{
				return dp;
			}
		}
		return null;
	}
	
	public List<DPExpression> getDataProviderExpressions(DataProvider dataProvider)
	{
		List<DPExpression> allExprs = new ArrayList<DPExpression>();

		// Dictionary expressions are grouped per data provider, keyed by the provider's ID string.
		Map<String, List<DPExpression>> expressions = getDictionary().getExpressions();
		
		String dpID = (String)dataProvider.getID();
		
		// The provider must have an entry in this map; a missing key yields null and the iterator
		// call below throws NullPointerException.
		List<DPExpression> exprs = expressions.get(dpID);
		Iterator<DPExpression> i = exprs.iterator();
		while( i.hasNext() )
		{
			DPExpression dslExpr = (DPExpression) i.next();
			
			allExprs.add(dslExpr);
			
			// A dimension is followed directly by its attributes, so a dimension D with attributes
			// A1 and A2, then a measure M, gives [D, A1, A2, M].
			if( dslExpr.getQualification() == ExpressionQualification.DIMENSION )
			{
				// keep also related attributes
				List<AttributeExpression> atts = ((DimensionExpression)dslExpr).getAttributes();
				Iterator<AttributeExpression> j = atts.iterator();
				while( j.hasNext() )
				{
					AttributeExpression attExpr = (AttributeExpression) j.next();
					allExprs.add(attExpr);
				}
			}
		}
		
		return allExprs;
	}
	
	/**
	 * Custom sort order values retriever.
	 */
	public List<CustomSortValue> getCustomSortValues(DictionaryExpression expr)
	{
		CustomSort customSort = null;
		
		// Any Throwable from getting the service or reading the sort, Errors included, is treated
		// as "no custom sort" and yields null.
		try
		{
		    CustomSortService service = getCustomSortService();
		    customSort = service.getCustomSort(getWorkspace(), expr);
		}
		catch( Throwable t )
		{
			// exception was thrown, do as if no sort is defined
		    return null;
		}
		
		// 1st check if sort if defined on the object
		if( customSort == null )
		{
		    return null;
		}
		
		// Values are returned only when the sort is both defined and available; a missing sort, an
		// unusable sort or a failure all give null.
		if( customSort.isCustomSortDefined() && customSort.isCustomSortAvailable() )
		{
			// This second service call is outside the try block, so its exceptions reach the
			// caller.
			return getCustomSortService().getCustomSortValues(getWorkspace(), expr);
		}
		
		return null;
	}

	/**
	 * Custom sort order applier.
	 */
	public void setCustomSortOrder(DictionaryExpression expr, List<String> values)
	{
		// Each string becomes a sort value with a null key, kept in list order; for example
		// ["Low", "High"] yields two values in that order. An empty list passes an empty list on,
		// and a null list throws NullPointerException.
		List<CustomSortValue> csValues = new ArrayList<CustomSortValue>();
		
		for( String value : values )
		{
			CustomSortValue csValue = getDictionaryFactory().createCustomSortValue();
			csValue.setKey(null);
			csValue.setValue(value);
			csValues.add(csValue);
		}
		
		// The whole list is passed to the service in one call, with the workspace and the
		// expression.
		getCustomSortService().setCustomSortValuesAndKeys(getWorkspace(), expr, csValues);
	}
	
    /**
     * Parameters definition per DP accessor.
     */
    public List<Parameter> getNeededParameters(DataProvider dataProvider)
    {
        // The provider ID is cast to String, as in the other provider lookups here.
        String dpID = (String) dataProvider.getID();
        List<Parameter> dpParams = new ArrayList<Parameter>();
        List<Parameter> allParams = getWorkspaceService().getParametersList(getWorkspace());
        Iterator<Parameter> it = allParams.iterator();
        while( it.hasNext() )
        {
            Parameter param = it.next();
            // A parameter is kept if it belongs to this provider or its provider link contains
            // this ID. getDpId must not be null, but a null link is checked and skipped.
            if( param.getDpId().equals(dpID) || ((param.getDpLink() != null) && param.getDpLink().contains(dpID)) )
            {
                dpParams.add(param);
            }
        }
        
        return dpParams;
    }

    /**
     * Callback fire mechanism for DataSource Info management.
     */
    private Method m_dsInfoCallBack = null;
    /**
     * Extra argument for the callback; updateDSInfo does nothing unless both it and the method are
     * non-null.
     */
    private Object m_dsInfoParam = null;
    
    /**
     * Passing null for either argument turns the callback off.
     */
    public void setDSInfoCallback(Method m, Object param)
    {
        m_dsInfoCallBack = m;
        m_dsInfoParam = param;
    }

    public void updateDSInfo(DataSourceInfo dsInfo)
    {
        if( m_dsInfoCallBack != null && m_dsInfoParam != null )
        {
            try
            {
                // Invoked with a null target, so the method must be static and take the info first
                // and the stored parameter second; an instance method fails here and is logged
                // like any other failure.
                m_dsInfoCallBack.invoke(null, new Object[] { dsInfo, m_dsInfoParam });
            }
            catch( IllegalAccessException e1 )
            {
                // Each failure, whether access, argument, a target exception or any other
                // Throwable, is logged at WARN and swallowed, so the caller never sees it.
                LOGGER.log(Level.WARN, "WebIDocWrapper.updateDSInfo()", e1);
            }
            catch( IllegalArgumentException e2 )
            {
                LOGGER.log(Level.WARN, "WebIDocWrapper.updateDSInfo()", e2);
            }
            catch( InvocationTargetException e3 )
            {
                LOGGER.log(Level.WARN, "WebIDocWrapper.updateDSInfo()", e3);
            }
            catch( Throwable t )
            {
                LOGGER.log(Level.WARN, "WebIDocWrapper.updateDSInfo()", t);
            }
        }
    }

}
