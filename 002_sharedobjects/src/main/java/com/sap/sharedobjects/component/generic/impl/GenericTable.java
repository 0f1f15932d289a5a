/*
 * Models a table layout component as an optional style reference plus an ordered list of zones.
 * Zones are appended through addZone, by a builder while content is built or by readContentV1_0
 * while loading. Their list order is kept in both index lookups and serialization. serialize
 * writes the style ref and then each zone inside a TABLE root tag, and loading reads the style ref
 * from that root and rebuilds zones from its child elements. Integrity holds only while every zone
 * reports it.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.ComponentProperties;
import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.component.generic.IGenericTable;
import com.sap.sharedobjects.component.generic.ILayoutZone;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.StyleRef;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;

public class GenericTable extends Component implements IGenericTable, ICheckIntegrity
{
	private static final IQualifier m_qualifier = ComponentQualifier.GENERIC_TABLE;
	private static final Version m_version = new Version(1, 0);
	private static final String m_tagRoot = "TABLE"; 
	
	public static final ComponentProperties m_properties = new ComponentProperties(DefinitionType.LAYOUT, m_qualifier, GenericTable.class, IGenericTable.class, m_version, m_tagRoot);

	@Override
	protected ComponentProperties getProperties() 
	{
		return m_properties;
	}

	/**
	 * Null means no table style; serialize then writes no style reference.
	 */
	private IStyleRef m_styleRef = null;
	/**
	 * Kept in insertion order; getZone indexes into it and serialize emits zones in this order.
	 */
	private ArrayList<ILayoutZone> m_zones = new ArrayList<ILayoutZone>();
	
	public void setStyle(IStyleRef style)
	{
		m_styleRef = style;
	}
	
	public void addZone(ILayoutZone zone)
	{
		m_zones.add(zone);
	}
	
	public GenericTable()
	{
	}
		@Override
	public boolean checkIntegrity() 
	{
		// Stops at the first zone that fails; a table with no zones passes.
		for (ILayoutZone item : m_zones )
			if (!item.checkIntegrity()) return false;
		
		return true;
	}

	@Override
	public Object queryInterface(Class<?> interfaceName) 
	{
		if (interfaceName == IGenericTable.class) 
			return this;
		
		return super.queryInterface(interfaceName);
	}

	
	@Override
	public IStyleRef getStyle()
	{
		return m_styleRef;
	}
	
	@Override
	public int getZoneCount()
	{
		return m_zones.size();
	}
	
	@Override
	public ILayoutZone getZone(int index)
	{
		return m_zones.get(index);
	}

	@Override
	public IComponentBuilder createBuilder(IContentBuilder factory) 
	{
		return new GenericTableBuilder(factory, this);
	}
	
	@Override
	public void serialize(XMLWriter writer) {
		writer.startTag(m_properties.getRootTag());
		{
			if ( m_styleRef != null ) {
				m_styleRef.serializeRef(writer);
			}
			// Zones follow the style ref, each serializing itself in list order.
			for (ILayoutZone item : m_zones)
				item.serialize(writer);
		}
		writer.endTag(m_properties.getRootTag());
	}

	@Override
	protected void deserialize(XMLReader reader, XMLElement element, Version version, IDefinition def) {
		// Major 1 with any minor is read with the 1.0 reader; other majors throw a load exception.
		switch (version.major()) {
		case 1:
			readContentV1_0(def, reader, element, version);
			break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
	}
	
	/**
	 * Appends to the existing zone list rather than clearing it, so it expects a freshly
	 * constructed table.
	 */
	private final void readContentV1_0(IDefinition def, XMLReader reader, XMLElement root, Version version) {
		m_styleRef = StyleRef.createFromSerialForm(def, reader, root);
		XMLElement childZone = reader.firstChild(root);
		while (childZone != null) {
			// Only children named tz become zones; any other child element is skipped and the walk
			// moves on to the next sibling.
			if ("tz".equals(childZone.getName())) {
				LayoutZone zone = LayoutZone.createFromSerialForm(reader, childZone, def, version);
				addZone(zone);
			}
			
			childZone = reader.nextSibling(childZone);
		}
	}

}
