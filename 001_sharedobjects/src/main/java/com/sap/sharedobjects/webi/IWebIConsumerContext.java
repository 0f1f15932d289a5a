package com.sap.sharedobjects.webi;

import com.sap.sharedobjects.context.ISOConsumerContext;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesConsumer;

import java.util.Collection;

/**
 * Consumer context specialized for WebI scenario
 */
public interface IWebIConsumerContext extends IWebIContext, ISOConsumerContext 
{	
	/**
	 * Sets target document object, which is used for creation/stacking new data providers, variables, report element
	 * @param target WebI report element (Form, Table, Cell, X)
	 */
	public void              setTargetContainer(Object target);	
	
	/**
	 * Returns what was last passed to setTargetContainer.
	 */
	public Object            getTargetContainer();
	
	/**
	 * Registers an object created on target container
	 * @param dataprovider
	 */
	public void 		     registerCreatedObject(Object dataprovider);
	
	/**
	 * Empties the objects passed to registerCreatedObject.
	 */
	public void			     clearCreatedObjects();
	
	/**
	 * The class argument selects among the registered objects, which are typed only as Object.
	 */
	public Collection<Object>  getCreatedObjects(Class<?> classType);
	
	/**
	 * Returns an interface handling image consumption
	 * @return IWebIResourcesConsumer
	 */
	public IWebIResourcesConsumer getResourcesHandler();	
}
