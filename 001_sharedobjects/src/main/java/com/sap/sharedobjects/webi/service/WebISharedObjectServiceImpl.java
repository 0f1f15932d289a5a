/*
 * Builds and restores WebI shared objects. createSharedObject narrows a producer context and makes
 * sure it holds a shared objects manager, creating one through the factory and storing it back on
 * the context when none is set. It then hands the context to the first builder whose compatibility
 * check accepts the context's source container. consumeSharedObject narrows a consumer context and
 * lets the bag implant itself into it. getQueries keeps the manager's query bags whose connection
 * data source serializes like a given DataSourceInfo, and the remaining methods wrap a document in
 * producer or consumer contexts.
 */
package com.sap.sharedobjects.webi.service;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.SharedObjectsFactory;
import com.sap.sharedobjects.component.sl.IDSLDataSource;
import com.sap.sharedobjects.component.sl.IDSLQueryDefinition;
import com.sap.sharedobjects.context.ISOConsumerContext;
import com.sap.sharedobjects.context.ISOProducerContext;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionConsumer;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.IReference;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.GlobalIdentifier;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.IWebIProducerContext;
import com.sap.sharedobjects.webi.IWebISharedObjectService;
import com.sap.sharedobjects.webi.WebIQualifier;
import com.sap.sharedobjects.webi.builder.IWebIBuilder;
import com.sap.sharedobjects.webi.builder.WebIContainerBuilder;
import com.sap.sharedobjects.webi.builder.WebIQueryBuilder;
import com.sap.sharedobjects.webi.builder.WebITableBuilder;
import com.sap.sharedobjects.webi.builder.WebIVariableBuilder;
import com.sap.sharedobjects.webi.internal.WebIConsumer;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;
import com.sap.sharedobjects.webi.internal.WebIProducer;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.datasourceinfo.DataSourceInfoSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class WebISharedObjectServiceImpl implements IWebISharedObjectService
{
	/**
	 * Filled on the first call to getBuilders and reused by every later call.
	 */
	private List<IWebIBuilder> m_builders;
	public WebISharedObjectServiceImpl() { }

	private List<IWebIBuilder> getBuilders()
	{
		if (m_builders == null)
		{
			// the builders will use IWebIProducerContext.SourceContainer from
			// IWebIProducerContext
			// in order to detect element compatibility
			m_builders = new ArrayList<IWebIBuilder>(3);
			// Order matters because getBuilder returns the first builder that accepts the
			// container, so an earlier builder wins when several would accept the same object.
			m_builders.add(new WebIQueryBuilder());
			m_builders.add(new WebIVariableBuilder());
			m_builders.add(new WebITableBuilder());
			m_builders.add(new WebIContainerBuilder());
		}
		return m_builders;
	}

	/**
	 * Returns null when no builder in the list accepts the context's source container.
	 */
	private IWebIBuilder getBuilder(IWebIProducerContext ctxt)
	{
		Object object = ctxt.getSourceContainer();
		List<IWebIBuilder> builders = getBuilders();
		for (IWebIBuilder builder : builders)
		{
			if (builder.checkCompatibility(object) == true)
				return builder;
		}
		return null;
	}

	// TODO : export capabilities should be checked upon the builder which is
	// used

	@Override
	public ISharedObjectsManager createSharedObject(ISOProducerContext ctxt)
	{
		// A null context throws, whereas a context that does not offer IWebIProducerContext makes
		// the method return null without error.
		if (ctxt == null)
			throw SOException.make(SharedObjectMessageKeys.InvalidContextException);

		// this will trigger a check on the producer context instance
		IWebIProducerContext webICtxt = (IWebIProducerContext) ctxt.queryInterface(IWebIProducerContext.class);
		if (webICtxt == null)
			return null;
		ISharedObjectsManager so = null;

		so = webICtxt.getSOManager();
		// we might provide a starting objects manager through IWebIProducerContext.SOManager property
		// if null, simply create a new SO and use createSharedObject to obtain WebI objects
		if (so == null)
		{
			so = SharedObjectsFactory.getInstance().create();
			webICtxt.setSOManager(so);
		}

		// The manager is set on the context before the builder runs, so the builder works through
		// the same context whose manager this method returns.
		IWebIBuilder builder = getBuilder(webICtxt);

		// optional quick exception:
		if (builder == null)
			throw SOException.make(SharedObjectMessageKeys.InternalException, "Invalid source container");

		builder.createSharedObject(webICtxt);
		return so;
	}

	@Override
	public void consumeSharedObject(ISOConsumerContext iface, IBag bag)
	{
		// this will perform internal type check on iface
		IWebIConsumerContext consumer = (IWebIConsumerContext) iface.queryInterface(IWebIConsumerContext.class);
		// Unlike createSharedObject, a context lacking the WebI interface throws here instead of
		// returning null.
		if (consumer == null)
			throw new RuntimeException("Invalid consumer");

		// try to restore object by implanting it into webi document
		bag.implant(consumer);
	}

	
	/**
	 * For each QUERY bag, the top definition is adapted for WebI into an IDSLQueryDefinition. The
	 * definition's ID and the query's connection ID form a GlobalIdentifier that locates the
	 * connection reference in the bag. That connection's definition is adapted into an
	 * IDSLDataSource, and the bag is kept when its DataSourceInfo matches dsInfo. A null adapter,
	 * a non-consumeable adapter, a failed interface query or a missing reference skips the bag. A
	 * null dsInfo yields an empty collection.
	 */
	public Collection<IBag> getQueries(ISharedObjectsManager so, ISOConsumerContext client, DataSourceInfo dsInfo)
	{
		Collection<IBag> bags = new ArrayList<IBag>();
		if (dsInfo != null)
		{
			Collection<IBag> allBags = so.getBags(DefinitionType.QUERY);
			for (IBag bag : allBags)
			{
				IDefinition queryDef = bag.getTopDefinition();
				IDefinitionConsumer obj = queryDef.getConsumerAdapter(WebIQualifier.WEBI, bag);
				if (obj != null && obj.isConsumeable() == true)
				{
					IDSLQueryDefinition query = (IDSLQueryDefinition) obj.queryInterface(IDSLQueryDefinition.class);
					if (query != null)
					{
						// The connection is looked up by pairing the query definition's own ID
						// with the connection ID that the query reports.
						IGlobalIdentifier gid = new GlobalIdentifier(queryDef.getID(), query.getConnectionID());
						IReference ref = bag.findObject(gid);
						if (ref != null)
						{
							IConnectionRef cnx = (IConnectionRef) ref.queryInterface(IConnectionRef.class);
							IDefinition def = cnx.getDefinition();
							IDefinitionConsumer adapter = def.getConsumerAdapter(WebIQualifier.WEBI, bag);
							if (adapter != null && adapter.isConsumeable() == true)
							{
								IDSLDataSource dataSource = (IDSLDataSource) adapter.queryInterface(IDSLDataSource.class);
								if (dataSource != null)
								{
									DataSourceInfo dsInfo2 = dataSource.getDataSourceInfo();									
									if (isEqual(dsInfo, dsInfo2))
										bags.add(bag);
								}
							}
						}
					}
				}
			}
		}

		return bags;
	}

	/**
	 * Equality is decided on the serialized XML text. Two infos whose XML differs in any character
	 * count as unequal, while any that serialize identically count as equal.
	 */
	static boolean isEqual(DataSourceInfo dsInfo1, DataSourceInfo dsInfo2)
	{
		// serialize both DSInfo objects into XML and compare them
		DataSourceInfoSerializer serializer = DataSourceInfoSerializer.INSTANCE;
		String xml1 = serializer.serialize(dsInfo1);
		String xml2 = serializer.serialize(dsInfo2);
		return xml1.equals(xml2);
	}
	
	/**
	 * Each factory method wraps either a context with a document instance or an existing
	 * WebIDocWrapper in a new producer or consumer context.
	 */
	public IWebIProducerContext createProducerContext(IContext ctxt, IDocumentInstance docInstance) {
		return new WebIProducer(ctxt, docInstance);
	}
	public IWebIProducerContext createProducerContext(WebIDocWrapper wdw) {
		return new WebIProducer(wdw);
	}
	public IWebIConsumerContext createConsumerContext(IContext ctxt, IDocumentInstance docInstance) {
		// Passes a null locale to the consumer.
		return new WebIConsumer(ctxt, docInstance, null);
	}
	public IWebIConsumerContext createConsumerContext(IContext ctxt, IDocumentInstance docInstance, Locale locale) {
		return new WebIConsumer(ctxt, docInstance, locale);
	}
	public IWebIConsumerContext createConsumerContext(WebIDocWrapper wdw) {
		return new WebIConsumer(wdw);
	}

}
