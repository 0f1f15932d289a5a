/*
 * Wraps the content's variables component, when there is one, as a definition consumer. The
 * constructor looks it up once, and interface queries and implanting are then passed on to it.
 */
package com.sap.sharedobjects.webi.consumer.metadata;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.consumer.WebIDefinitionConsumer;

public class WDC_Metadata  extends WebIDefinitionConsumer
{
	/**
	 * This is null when the content has no variables component. isConsumeable, queryInterface and
	 * doImplant each test it before use.
	 */
	private WebINativeVariables		m_variables = null;

	public WDC_Metadata( IContent content, IBag root )
	{
		super( content, root );
		initor();
	}

	private void initor()
	{
		IContent content = getContent();

		IComponent component = null;
		component = content.getComponent( WebIComponentQualifier.VARIABLES );
		// The component found under the variables qualifier is cast directly, so a component of
		// another type there throws ClassCastException during construction.
		if( component != null )
			m_variables = (WebINativeVariables) component;

	}

	public Object queryInterface( Class<?> interfaceName )
	{
		if( m_variables != null )
		{
			Object iface = m_variables.queryInterface( interfaceName );
			if( iface != null )
				return iface;
		}
		return super.queryInterface( interfaceName );
	}

	public boolean isConsumeable()
	{
		return m_variables != null;
	}

	protected void doImplant( IWebIConsumerContext ctxt, IBag content, IDefinition root )
	{
		if( m_variables != null )
			m_variables.addToDocument( ctxt, content, root );
	}

}
