/*
 * A Webi context that holds a WebIDocWrapper, which supplies the core context, document and
 * locale, and a map from property name to value. queryInterface returns this context for
 * IWebIContext and the wrapped document for IDocumentInstance, and null for any other type. The
 * typed property getters return null or false when a name is missing or its value has another
 * type.
 */
package com.sap.sharedobjects.webi.internal;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.webi.IWebIContext;
import com.sap.sharedobjects.webi.WebIQualifier;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WebIContext implements IWebIContext
{
	private WebIDocWrapper m_docWrapper = null;
	private HashMap<String,Object> m_properties = new HashMap<String,Object>();
	
	public WebIContext(IContext coreContext, IDocumentInstance doc, Locale locale)
	{
		// The public constructor always builds a wrapper, so m_docWrapper is null only when the
		// protected constructor receives null.
		this.m_docWrapper = new WebIDocWrapper(coreContext, doc, locale);
	}
	
	protected WebIContext(WebIDocWrapper docWrapper)
	{
		this.m_docWrapper = docWrapper;
	}
	
	public Object queryInterface(Class<?> interfaceName)
	{
		if(interfaceName == IWebIContext.class)
		{
			IWebIContext iface = this;
			return iface;
		}
		else if(interfaceName == IDocumentInstance.class)
			return m_docWrapper.getDocument();
		
		return null;
	}

	public IQualifier getQualifier()
	{
		return WebIQualifier.WEBI;
	}
	
	public IContext getCoreContext()
	{
		return this.m_docWrapper.getContext();
	}
	
	public IDocumentInstance getDocInstance()
	{
		return this.m_docWrapper.getDocument();
	}
	
	public Locale getLocale()
	{
		return this.m_docWrapper.getLocale();
	}
	
	public void setProperty(String name, Object value)
	{
		m_properties.put(name,value);
	}

	/**
	 * Copies each entry into the map and replaces values that have the same name, and a null map
	 * is ignored.
	 */
	public void setProperties(Map<String,Object> props)
	{
		if(props != null)
		{
			Set<String> keys = props.keySet();
			for(String key : keys)
				setProperty(key, props.get(key));
		}
	}

	public Object getProperty(String name)
	{				
		Object value = m_properties.get(name);
		return value;
	}

	public String getPropertyString(String name)
	{
		Object object = m_properties.get(name);
		if(object instanceof String)
			return (String)object;
		return null;
	}

	public boolean getPropertyBoolean(String name)
	{
		Object object = m_properties.get(name);
		// Unboxes a stored Boolean, while the String "true" still gives false.
		if(object instanceof Boolean)
			return (Boolean)object;
		return false;
	}
	
	public WebIDocWrapper getDocumentWrapper()
	{
		if(m_docWrapper == null)
			m_docWrapper = new WebIDocWrapper(this.getCoreContext(),this.getDocInstance(),this.getLocale());
		return m_docWrapper;
	}
}
