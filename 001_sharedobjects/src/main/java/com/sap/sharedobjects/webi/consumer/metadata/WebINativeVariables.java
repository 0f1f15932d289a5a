/*
 * Holds three lists of descriptions: variables, synchronised objects and reference cells. They are
 * filled through register, by callers or while reading version-1 XML, and serialize writes them
 * back in that list order. addToDocument implants them into an open document: synchronised objects
 * first, then reference cells, then variables in repeated passes. Deserialize rejects any major
 * version other than 1.
 */
package com.sap.sharedobjects.webi.consumer.metadata;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.sap.sharedobjects.ComponentProperties;
import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.component.webi.impl.RefCellDescription;
import com.sap.sharedobjects.component.webi.impl.SyncObjectDescription;
import com.sap.sharedobjects.component.webi.impl.VariableDescription;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;
import com.sap.sharedobjects.webi.IWebIConsumerContext;

import java.util.Vector;

public class WebINativeVariables extends Component
{
	private static final IQualifier		m_qualifier = WebIComponentQualifier.VARIABLES;
	private static final Version		m_version = new Version( 1, 0 );
	private static final String			m_tagRoot = "WEBI_VARIABLES";

	/**
	 * Ties the metadata definition type, the variables qualifier, the class and version 1.0 to the
	 * root tag. serialize takes its root tag from here, and getProperties returns this one shared
	 * instance.
	 */
	public static final ComponentProperties	m_properties =
		new ComponentProperties(
				DefinitionType.METADATA,
				m_qualifier,
				WebINativeVariables.class, WebINativeVariables.class,
				m_version, m_tagRoot
		);

	protected ComponentProperties getProperties()
	{ return m_properties; }

	/**
	 * Only the one-argument constructor sets this; with the no-argument constructor it stays null.
	 */
	private IContentBuilder					m_builder = null;

	/**
	 * Registration order is kept, so serialize writes and addToDocument implants each kind in the
	 * order it was added. Duplicates are not filtered.
	 */
	private Vector<VariableDescription>		m_vVars = new Vector<VariableDescription>();
	private Vector<SyncObjectDescription>	m_vSynchros = new Vector<SyncObjectDescription>();
	private Vector<RefCellDescription>		m_vRefcells = new Vector<RefCellDescription>();

	public WebINativeVariables()
	{}

	public WebINativeVariables( IContentBuilder builder )
	{
		m_builder = builder;
	}

	public IContentBuilder getBuilder() { return m_builder; }

	public void register( VariableDescription desc )
	{
		m_vVars.add( desc );
	}

	public void register( SyncObjectDescription desc )
	{
		m_vSynchros.add( desc );
	}

	public void register( RefCellDescription desc )
	{
		m_vRefcells.add( desc );
	}

	public void addToDocument( IWebIConsumerContext webiClient, IBag content, IDefinition root )
	{
		// Without an open document instance nothing is implanted at all, and the call returns
		// silently.
		IDocumentInstance docInstance = webiClient.getDocInstance();
		if( docInstance == null )
			return;

		// Synchronised objects and reference cells are implanted once each, before any variable,
		// and their results are not checked.
		for( SyncObjectDescription syncDesc: m_vSynchros )
			syncDesc.implant( webiClient, root, content );
		for( RefCellDescription refCellDesc: m_vRefcells )
			refCellDesc.implant( webiClient, root, content );

		int implanted = 0;

		// Repeat passes while variables still get implanted (a variable may depend on others)
		int rest = m_vVars.size();
		do
		{
			implanted = 0;
			for( VariableDescription varDesc: m_vVars )
				if( varDesc.implant( webiClient, root, content ) )
					implanted++;

			// rest falls by the number implanted in each pass, and the loop ends when a pass
			// implants none or rest reaches zero. Example: with 5 variables, a pass implanting 3
			// leaves rest 2, and a next pass implanting 2 leaves 0 and stops. Each pass calls
			// implant on every variable in the list.
			rest = rest - implanted;
		} while( implanted > 0 && rest > 0 );
	}

	public IComponentBuilder createBuilder( IContentBuilder factory )
	{
		throw SOException.make( SharedObjectMessageKeys.InternalException, "Not implemented yet" );
	}

	public void serialize( XMLWriter writer )
	{
		writer.startTag( m_properties.getRootTag() );

		for( VariableDescription item: m_vVars )
			item.serialize( writer );
		for( SyncObjectDescription item: m_vSynchros )
			item.serialize( writer );
		for( RefCellDescription item: m_vRefcells )
			item.serialize( writer );

		writer.endTag( m_properties.getRootTag() );
	}

	protected void deserialize( XMLReader reader, XMLElement root, Version version, IDefinition definition )
	{
		// Only the major number is checked, so 1.0 and any 1.x go to readV1.
		switch( version.major() )
		{
			case 1:
				readV1( reader, root );
				return;
			default:
				throw SOException.make( SharedObjectMessageKeys.LoadException );
		}
	}

	private final void readV1( XMLReader reader, XMLElement root )
	{
		// Children are matched by tag name against each description class's root tag, and children
		// with other names are skipped without error. Each match is registered, so it is appended
		// to any descriptions already held.
		for( XMLElement child = reader.firstChild( root ); child != null; child = reader.nextSibling( child ) )
		{
			if( child.getName().equals( VariableDescription.getRootTagName() ) )
			{
				VariableDescription item = new VariableDescription(reader, child);
				register( item );
			}
			else
			if( child.getName().equals( SyncObjectDescription.getRootTagName() ) )
			{
				SyncObjectDescription item = new SyncObjectDescription(reader, child);
				register( item );
			}
			else
			if( child.getName().equals( RefCellDescription.getRootTagName() ) )
			{
				RefCellDescription item = new RefCellDescription(reader, child);
				register( item );
			}
		}
	}

}
