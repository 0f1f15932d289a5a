package com.sap.sharedobjects.webi.consumer;

import com.sap.sharedobjects.context.ISOConsumerContext;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IComponentConsumer;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionConsumer;
import com.sap.sharedobjects.interfaces.IUnknown;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.webi.IWebIConsumerContext;

import java.io.PrintStream;
import java.util.List;

/**
 * Base for consumers that wrap one component. IUnknown is answered by this consumer, and every
 * other interface query goes to the component.
 */
public abstract class WebIComponentConsumer<IFACE extends IUnknown> implements IComponentConsumer {

	//=========================================================================================================
	// Member Variables
	//=========================================================================================================

	private final IFACE m_component;		// The component, owned by this consumer


	//=========================================================================================================
	// Constructor / Destructor
	//=========================================================================================================

	public WebIComponentConsumer(final IFACE component) {
		// Checked only when assertions are enabled. Without them a null component is accepted and
		// fails on the first delegated query.
		assert(component!=null);
		m_component = component;
	}


	//=========================================================================================================
	// Getters
	//=========================================================================================================

	protected IFACE getComponent() {
		return m_component;
	}


	//=========================================================================================================
	// Interface IUnknown
	//=========================================================================================================

	public Object queryInterface(final Class<?> interfaceName) {

		// Class objects are compared by identity.
		if (interfaceName==IUnknown.class) {

			return this;

		}
		else {

			return m_component.queryInterface(interfaceName);

		}

	}


	//=========================================================================================================
	// Implantation
	//=========================================================================================================

	/** Checks if the consumer is abstract. 
	 *
	 * This function checks that the component consumer is not abstract
	 * and thus that the Shared Objects consumer can use it to implant
	 * effectively a Shared Objects content.
	 *
	 *  @param ctxt [IN] Pointer on the ISOConsumerContext to know current version of OpenSAP/WebIntelligence/FI  
	 *			and compatibility details. (not used yet).
	 *  @param bag [IN] Pointer on the bag of data holding the content affected by the hierarchical construct. 
	 *  @param consumers [IN] List of consumers: the result of checking the other content definitions' consumers 
	 *						can be retrieved from this list.
	 *
	 *  @return <code>true</code> if consumer can be instantiated, <code>false</code> if is is consumer is abstract.
	 */
	public boolean checkImplant(final ISOConsumerContext ctxt, final IBag bag, final List<IDefinitionConsumer> consumers) {
		// Always true, so no component consumer reports itself as abstract.
		return true;
	}

	/** implants the definition.
	 *
	 *  @param ctxt [IN] Pointer on the ISOConsumerContext to know current version of OpenSAP/WebIntelligence/FI  
	 *			and compatibility details.
	 *  @param bag [IN] Pointer on the bag of data holding the content that is going live. 
	 *  @param def [IN] Pointer on the content-definition that is going live.
	 */
	public void implant(final ISOConsumerContext ctxt, final IBag bag, final IDefinition def) {
		final PrintStream os = SOLogger.getos();
		if (os!=null) os.println("  [BEGIN] Implant component : Id=" + def.getID().toSerial() + ", Type=" + def.getType().toString());

		// A null context, or one without IWebIConsumerContext, ends here after the BEGIN line:
		// doImplant is skipped and no END line is logged.
		if (ctxt==null) return;

		final IWebIConsumerContext webiCtxt = (IWebIConsumerContext)ctxt.queryInterface(IWebIConsumerContext.class);
		if (webiCtxt==null) return;

		doImplant(webiCtxt, bag, def);

		if (os!=null) os.println("  [END  ] Implant component : Id=" + def.getID().toSerial());
	}


	/**
	 * Called only with a non-null WebI context.
	 */
	protected abstract void doImplant(	final IWebIConsumerContext webiCtxt, 
									  	final IBag bag, 
									  	final IDefinition def);

}
