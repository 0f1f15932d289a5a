/*
 * Represents a single free-standing layout cell component that can be tied to a zone reference. It
 * wraps one LayoutCell, which holds the style, expression, spans and content type, and adds an
 * optional zone ref; its builder fills both through the protected accessors. Serialization writes
 * the zone ref and the cell's content directly inside one root element. Deserialization reads both
 * back from that same element, so the cell has no nested element of its own.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.ComponentProperties;
import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.component.generic.IGenericFreeCell;
import com.sap.sharedobjects.component.generic.ILayoutCell;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.ZoneRef;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

public class GenericFreeCell extends Component implements IGenericFreeCell, ICheckIntegrity
{
	private static final IQualifier m_qualifier = ComponentQualifier.GENERIC_CELL;
	private static final Version m_version = new Version(1, 0);
	private static final String m_tagRoot = "CELL";
	
	/**
	 * Static descriptor shared by all instances. It binds the layout definition type, the cell
	 * qualifier, the implementation and interface classes, format version 1.0 and the root tag,
	 * and serialize takes its tag name from here.
	 */
	public static final ComponentProperties m_properties = new ComponentProperties(DefinitionType.LAYOUT, m_qualifier, GenericFreeCell.class, IGenericFreeCell.class, m_version, m_tagRoot);

	@Override
	protected ComponentProperties getProperties() 
	{
		return m_properties;
	}

	/**
	 * Starts as a cell with no local identifier; readContentV1_0 replaces this whole object rather
	 * than filling it in.
	 */
	private LayoutCell m_cell = new LayoutCell();
	/**
	 * Null until the builder sets it or it is read from a serialized form; while it is null,
	 * serialize writes no zone reference.
	 */
	private IZoneDescRef m_zoneRef = null;
	
	protected LayoutCell _getLayoutCell()
	{
		return m_cell;
	}
	
	protected void setStyle(IStyleRef style)
	{
		m_cell.setStyle(style);
	}

	protected IStyleRef getStyle()
	{
		return m_cell.getStyle();
	}
	
	protected void setZone(IZoneDescRef zone)
	{
		m_zoneRef = zone;
	}
	
	
	protected IZoneDescRef getZone()
	{
		return m_zoneRef;
	}
	
	public GenericFreeCell()
	{
	}
		@Override
	public boolean checkIntegrity() 
	{
		return true;
	}

	@Override
	public Object queryInterface(Class<?> interfaceName) 
	{
		// Answers the cell interface with this object itself and leaves every other lookup to the
		// base component.
		if (interfaceName == IGenericFreeCell.class) {
			IGenericFreeCell iface = this;
			return iface;
		}
		
		return super.queryInterface(interfaceName);
	}

	
	@Override
	public IComponentBuilder createBuilder(IContentBuilder factory) 
	{
		return new GenericFreeCellBuilder(factory, this);
	}

	@Override
	public ILayoutCell getLayoutCell() {
		return m_cell;
	}
	
	@Override
	public void serialize(XMLWriter writer) {
		writer.startTag(m_properties.getRootTag());
		{
			if ( m_zoneRef != null ) {
				m_zoneRef.serializeRef(writer);
			}
            
			// Calls doSerialize rather than serialize, so the cell's identifier, attributes and
			// refs land inside the root tag instead of in a nested cell element. readContentV1_0
			// relies on this by reading the cell from the root element.
			m_cell.doSerialize(writer);
		}
		writer.endTag(m_properties.getRootTag());
	}

	@Override
	protected void deserialize(XMLReader reader, XMLElement element, Version version, IDefinition def) {
		// Any 1.x version, such as 1.0 or 1.4, is read with the 1.0 reader; a major of 0 or 2
		// throws a load exception.
		switch (version.major()) {
		case 1:
			readContentV1_0(def, reader, element, version);
			break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
	}
	
	private final void readContentV1_0(IDefinition def, XMLReader reader, XMLElement root, Version version) {
		// Both readers receive the same root element, mirroring serialize, which wrote the zone
		// ref and the cell content into it.
		m_zoneRef = ZoneRef.createFromSerialForm(def, reader, root);
		m_cell = LayoutCell.createFromSerialForm(def, reader, root, version);
	}

}
