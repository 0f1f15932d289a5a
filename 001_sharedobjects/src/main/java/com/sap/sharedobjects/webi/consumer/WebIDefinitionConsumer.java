package com.sap.sharedobjects.webi.consumer;

import com.sap.sharedobjects.context.ISOConsumerContext;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionConsumer;
import com.sap.sharedobjects.interfaces.IUnknown;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesConsumer;

import java.io.PrintStream;
import java.util.List;

/**
 * Base for definition consumers. IDefinitionConsumer and IUnknown are answered by this consumer,
 * and other interfaces are looked up on the content.
 */
public abstract class WebIDefinitionConsumer implements IDefinitionConsumer {

	//=========================================================================================================
	// Member Variables
	//=========================================================================================================

	private final IContent m_content;
	private final IBag m_bag;


	//=========================================================================================================
	// Constructor / Destructor
	//=========================================================================================================

	public WebIDefinitionConsumer(final IContent content, final IBag bag) {
		// content must be non-null, since the definition and interface queries are read through
		// it.
		m_content = content;
		m_bag = bag;
	}

	//=========================================================================================================
	// Getters
	//=========================================================================================================

	protected IContent getContent() {
		return m_content;
	}

	protected IBag getBag() {
		return m_bag;
	}

	protected IDefinition getDefinition() {
		// The definition is read from the content on every call rather than stored.
		return m_content.getDefinition();
	}

	//=========================================================================================================
	// Interface IUnknown
	//=========================================================================================================

	@Override
	public Object queryInterface(final Class<?> interfaceName) {

		if (interfaceName==IDefinitionConsumer.class) {

			return (IDefinitionConsumer)this;

		}
		else if (interfaceName==IUnknown.class) {

			return this;

		}
		else {

			return m_content.queryInterface(interfaceName);

		}

	}

	//=========================================================================================================
	// Interface IDefinitionConsumer - Consumability
	//=========================================================================================================

	@Override 
	public abstract boolean isConsumeable();

	/** Checks if the definitions' consumers are abstract. 
	 *
	 * This function checks that the definitions' consumers are not abstract
	 * and thus that the Shared Objects consumer can use them to implant
	 * effectively a Shared Objects content.
	 *
	 *  @param ctxt [IN] Pointer on the ISOConsumerContext to know current version of OpenSAP/WebIntelligence/FI  
	 *								and compatibility details. (not used yet)
	 *  @param bag [IN] Pointer on the bag of data holding the content affected by the hierarchical construct. 
	 *  @param consumers [IN] List of consumers: the result of checking the other content definitions' consumers 
	 *						can be retrieved from this list.
	 *
	 *  @return <code>true</code> if the definition is consumable, <code>false</code> otherwise.
	 */
	@Override 
	public boolean checkImplant(final ISOConsumerContext ctxt, final IBag bag, final List<IDefinitionConsumer> consumers) {

		// Only isConsumeable decides; ctxt, bag and consumers are ignored.
		if (!this.isConsumeable()) return false;

		return true;
	}

	//=========================================================================================================
	// Interface IDefinitionConsumer - Implanting all the definitions 
	//=========================================================================================================

	/** implants the definition.
	 *
	 *  @param ctxt [IN] Pointer on the ISOConsumerContext to know current version of OpenSAP/WebIntelligence/FI  
	 *		and compatibility details.
	 *  @param bag [IN] Pointer on the bag of data holding the content that is going live. 
	 */
	@Override 
	public void implantAll(final ISOConsumerContext ctxt, final IBag bag) {
		// The definition is fetched before the context checks because the BEGIN log line needs it.
		final IDefinition def = this.getDefinition();

		final PrintStream os = SOLogger.getos();
		if (os!=null) os.println("[BEGIN] Implant definition: Id=" + def.getID().toSerial() + ", Type=" + def.getType().toString());

		// A null or non-WebI context returns silently without an END line and without calling
		// doImplant.
		if (ctxt==null) return;

		final IWebIConsumerContext webiCtxt = (IWebIConsumerContext)ctxt.queryInterface(IWebIConsumerContext.class);
		if (webiCtxt==null) return;

		final IWebIResourcesConsumer rsxHandler = webiCtxt.getResourcesHandler();

		// The first consumer registered for a definition stays its adapter; later ones do not
		// replace it but still run doImplant.
		final IDefinitionConsumer adapter = rsxHandler.getDefinitionAdapter(def);
		if (adapter==null) {
			
			rsxHandler.setDefinitionAdapter(def, this);
			
		}

		doImplant(webiCtxt, bag, def);

		if (os!=null) os.println("[END  ] Implant definition: Id=" + def.getID().toSerial());
	}



	/**
	 * Called only with a non-null WebI context.
	 */
	protected abstract void doImplant(	final IWebIConsumerContext webiCtxt, 
										final IBag bag, 
										final IDefinition def);


}
