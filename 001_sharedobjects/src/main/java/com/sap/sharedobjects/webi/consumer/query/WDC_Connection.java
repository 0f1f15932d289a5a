/*
 * Defines a definition consumer that becomes usable only when the content's single component is
 * found under the data-source qualifier and answers the IDSLDataSource interface. Interface
 * queries, implant checks and implanting then go to the wrapped WCC_DSLDataSource. Queries fall
 * back to the inherited behaviour.
 */
package com.sap.sharedobjects.webi.consumer.query;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.IComponentHeader;
import com.sap.sharedobjects.component.sl.IDSLDataSource;
import com.sap.sharedobjects.component.sl.SLComponentQualifier;
import com.sap.sharedobjects.context.ISOConsumerContext;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IComponentConsumer;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionConsumer;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.consumer.WebIDefinitionConsumer;

import java.util.List;

/**
 * This "compound" definition consumer governs on
 * a IDSLDataSource component. It will "only" be
 * built if there is only one component and if this
 * component is IDSLDataSource.
 *
 * Its only responsibility is to delegate to the WCC_DSLDataSource
 */
public class WDC_Connection extends WebIDefinitionConsumer
{
	/**
	 * This stays null unless initor finds a usable data source. Every method tests it, directly or
	 * through isConsumeable.
	 */
	private IComponentConsumer		m_component = null;

	public WDC_Connection( IContent content, IBag root )
	{
		super( content, root );
		initor();
	}

	private void initor()
	{
		IContent content = getContent();

		List<IComponentHeader> components =  content.getComponents();
		// test if the context is this one. Otherwise return
		{
			// Zero components, or two or more, leave this consumer unconsumeable.
			if( components.size() != 1 )
				return;
		}

		IComponent component = null;

		component = content.getComponent( SLComponentQualifier.DATASOURCE );
		if( component != null )
		{
			// The component is asked for the interface rather than cast, so a component there
			// without it also leaves the consumer unset.
			IDSLDataSource ids = (IDSLDataSource) component.queryInterface( IDSLDataSource.class );
			if( ids != null )
				m_component = new WCC_DSLDataSource( ids );
		}
	}

	public Object queryInterface( Class<?> interfaceName )
	{
		if( m_component != null )
		{
			Object iface = m_component.queryInterface( interfaceName );
			if( iface != null )
				return iface;
		}
		return super.queryInterface( interfaceName );
	}

	public boolean isConsumeable()
	{
		return m_component != null;
	}

	public boolean checkImplant( ISOConsumerContext ctxt, IBag definition, List<IDefinitionConsumer> ddComponents )
	{
		// An unconsumeable instance reports false without consulting anything else.
		boolean bCanImplant = false;
		if( isConsumeable() )
			bCanImplant = m_component.checkImplant( ctxt, definition, ddComponents );
		return bCanImplant;
	}

	protected void doImplant( IWebIConsumerContext ctxt, IBag content, IDefinition root )
	{
		if( m_component !=null  )
			m_component.implant( ctxt, content, root );
	}
}
