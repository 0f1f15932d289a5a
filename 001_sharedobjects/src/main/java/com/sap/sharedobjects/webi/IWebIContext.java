package com.sap.sharedobjects.webi;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.context.ISOContext;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;

import java.util.Locale;
import java.util.Map;

/**
 * Basic WebI context providing access to WebI originating objects
 *
 */
public interface IWebIContext extends ISOContext 
{
	/**
	 * Returns a wrapper for WebI document entry to it's internal REST model
	 * @return WebI Document model wrapper
	 */
	public WebIDocWrapper  getDocumentWrapper();

	/**
	 * Returns a pointer to ICore context used for interaction with BI Platform. 
	 * @return Core context
	 */
	public IContext        getCoreContext();
	
	/**
	 * Returns a pointer to opened WebI document entry. Use carefully, used for some complex scenarios.
	 */
	public IDocumentInstance getDocInstance();
	
	/**
	 * Locale of this context.
	 */
	public Locale getLocale();
	
	/**
	 * Property values are stored as Object. The String and boolean getters read the same property
	 * names.
	 */
	public void              setProperty(String property, Object propVal);

	public void              setProperties(Map<String,Object> properties);
	
	public Object            getProperty(String property);
	
	public String            getPropertyString(String property);
	
	public boolean           getPropertyBoolean(String property);
}
