package com.sap.sharedobjects.webi;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.sdk.core.context.IContext;
import com.businessobjects.sdk.core.service.IService;
import com.sap.sharedobjects.context.ISOConsumerContext;
import com.sap.sharedobjects.context.ISOProducerContext;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;
import com.sap.sl.datasourceinfo.DataSourceInfo;

import java.util.Collection;
import java.util.Locale;

/**
 * WebI service allowing to create a new or load an existing shared object.
 *
 */
public interface IWebISharedObjectService extends IService
{
	/**
	 * Creates a shared object to be used by a producer.
	 * Creates a new Shared Object root implementation instance and populates it from producer context
	 * @param producerContext contains WebI report object (Table, Form, X, Cell) in source containter, from which data is extracted
	 * @return Shared Object root instance 
	 */
	public ISharedObjectsManager createSharedObject(ISOProducerContext producerContext);
	
	/**
	 * Consumes a Shared Object at a given location.
	 * Creates data providers and variables on WebI model, and stacks them without automatic data refresh
	 * @param consumerContext consumer context from caller
	 * @param container bag holding the Shared Object content to consume
	 */
	public void consumeSharedObject(ISOConsumerContext consumerContext, IBag container);
	
	/**
	 * Returns the queries
	 * @param sharedObjectsManager Shared Object root instance
	 * @param consumerContext consumer context from caller
	 * @param dsInfoService data source info
	 * @return
	 */
	public Collection<IBag> getQueries(ISharedObjectsManager sharedObjectsManager, ISOConsumerContext consumerContext, DataSourceInfo dsInfoService);
	
	/**
	 * Creates a Producer context hydrated with data from ICore layer, used for interacting with BI Platform 
	 * @param context ICore context used for interacting with BI Platform
	 * @param docInstance WebI open document
	 * @return producer context
	 */
	public IWebIProducerContext createProducerContext(IContext context, IDocumentInstance docInstance);
	
	/**
	 * Creates a Producer context hydrated with data from wrapper, used for interacting with WebI document
	 * @param docWrapper WebI document wrapper
	 * @return producer context
	 */
	public IWebIProducerContext createProducerContext(WebIDocWrapper docWrapper);
	
	/**
	 * Creates a Consumer context hydrated with data from ICore layer, used for interacting with BI Platform 
	 * @param context ICore context used for interacting with BI Platform
	 * @param docInstance WebI open document
	 * @return consumer context
	 */
	public IWebIConsumerContext createConsumerContext(IContext context, IDocumentInstance docInstance);

	/**
	 * Same as the two-argument createConsumerContext, but with an explicit Locale.
	 */
	public IWebIConsumerContext createConsumerContext(IContext context, IDocumentInstance docInstance, Locale locale);
	
	/**
	 * Creates a Consumer context hydrated with data from wrapper, used for interacting with WebI document
	 * @param docWrapper WebI document wrapper
	 * @return consumer context
	 */
	public IWebIConsumerContext createConsumerContext(WebIDocWrapper docWrapper);
}
