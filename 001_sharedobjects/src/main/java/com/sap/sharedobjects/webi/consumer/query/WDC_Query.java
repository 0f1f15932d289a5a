/*
 * Decides whether a definition can be consumed as a query and, if it can, adds it to a document.
 * isConsumeable checks the definition's content for any supported component. doImplant builds one
 * WebIDataProvider from that content and lets it add every query source in a single call.
 */
package com.sap.sharedobjects.webi.consumer.query;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.sl.SLComponentQualifier;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.consumer.WebIDefinitionConsumer;

public class WDC_Query extends WebIDefinitionConsumer
{
	public WDC_Query(IContent content, IBag bag)
	{
		super(content, bag);
	}

	//Find all supported qualifier in Consumer Context, 
	static final IQualifier[] m_supportedComponents = { SLComponentQualifier.QUERYSPEC };

	/** 
	 * True if definition contains query component(s). */
	@Override
	public boolean isConsumeable()
	{
		IContent content = getContent();
		IComponent component = null;

		for(IQualifier qual : m_supportedComponents)
		{
			component = content.getComponent(qual);
			if(component!=null)
				return true;
		}

		return false;
	}

	/**
	 * Add <b>all</b> sources of <b>all</b> queries in the definition at once.
	 */
	@Override
	protected void doImplant(IWebIConsumerContext ctxt, IBag bag, IDefinition def)
	{
		WebIDataProvider consumer = getBestConsumer(def);

		// If no data provider could be built from the content, the definition is skipped without
		// error.
		if(consumer != null)
		{
			consumer.addToDocument( ctxt, def, bag );
		}
	}

	private WebIDataProvider getBestConsumer(IDefinition def)
	{			
		return WebIDataProvider.createFromContent( def.getContent() );			
	}

}
