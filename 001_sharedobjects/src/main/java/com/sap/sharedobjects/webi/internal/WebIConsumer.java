/*
 * A consumer-side Webi context that adds import settings, a target container, a list of created
 * objects and a resources handler to WebIContext. Both constructors call initor, which writes
 * default import properties into the inherited map, and callers can override them afterwards with
 * setProperty or setProperties. queryInterface answers the consumer interfaces itself and passes
 * any other type to WebIContext.
 */
package com.sap.sharedobjects.webi.internal;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.context.ISOConsumerContext;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class WebIConsumer extends WebIContext implements IWebIConsumerContext
{
	private Object m_container = null;
	private WebIResourcesConsumer m_rsxHandler = null;
	private List<Object> m_createdObjects = new ArrayList<Object>();
	
	public WebIConsumer(WebIDocWrapper docWrapper)
	{
		super(docWrapper);
		initor();
	}
	
	public WebIConsumer(IContext coreContext, IDocumentInstance doc, Locale locale) 
	{
		super(coreContext,doc,locale);
		initor();
	}
	
	/**
	 * Values mix strings and booleans, and the typed getters check the stored type. For example,
	 * getPropertyBoolean("MergeQuery") gives false, because the stored value is the String
	 * "Enable".
	 */
	private void initor()
	{
		setProperty("MergeQuery","Enable");
		setProperty("RunQuery",true);
		setProperty("MergeVariable","Enable");
		setProperty("TemplateMode",false);
		setProperty("GenericComponent",false);
		setProperty("KeepStyle",true);
		setProperty("RenameEltsAfterImport",false);
		setProperty("ImportAlerters",true);
		setProperty("ImportPages",true);
		setProperty("ImportStyles",true);
		setProperty("ImportForeignObjects",true);
		setProperty("ImportCSS",true);
		setProperty("ImportLocalStyles",true);
		setProperty("UseIntelligentImport",true);
	}
		
	@Override
	public Object queryInterface(Class<?> interfaceName)
	{
		if(interfaceName == ISOConsumerContext.class)
			return this;
		else if(interfaceName == IWebIConsumerContext.class)
			return this;
		else
			return super.queryInterface(interfaceName);
	}
	
	public Object getTargetContainer() 
	{
		return m_container;
	}
	
	public void setTargetContainer(Object object) 
	{
		m_container = object;
	}

	public void registerCreatedObject(Object obj) 
	{	
		m_createdObjects.add(obj);
	}
	
	public void clearCreatedObjects()
	{
		m_createdObjects.clear();
	}
	
	/**
	 * Returns the registered objects whose class is, or implements, the given
	 * type; all of them when the type is null.
	 */
	public Collection<Object> getCreatedObjects(Class<?> className) 
	{
		// With a null type the live internal list is returned, so changes made through it change
		// the registered objects.
		if (className == null)
			return m_createdObjects;
		List<Object> result = new ArrayList<Object>();
		for (Object item : m_createdObjects) 
		{
			Class<?> objClass = item.getClass();
			if (match(className, objClass))
				result.add(item);
		}
		
		return result;
	}

	/**
	 * Matches when the class is the requested type or when one of its directly declared
	 * interfaces, or their superinterfaces, is, found by recursion. Superclasses are never
	 * visited, so an object whose class only inherits an interface or a parent class does not
	 * match.
	 */
	private static boolean match(Class<?> className,Class<?> ifaceName)
	{
		if (className == ifaceName)
			return true;
		
		Class<?>[] classes = ifaceName.getInterfaces();
		for (Class<?> c : classes)
		{
			boolean bRet = match(className, c);
			if (bRet)
				return bRet;
		}
		
		return false;
	}

	/**
	 * Built on the first call with this context and reused on later calls.
	 */
	public IWebIResourcesConsumer getResourcesHandler()
	{
		if(m_rsxHandler == null)
			m_rsxHandler = new WebIResourcesConsumer(this);
		return m_rsxHandler;
	}
}
