/*
 * A display component that holds an ordered list of display items, each carrying a layout bag
 * identifier and two coordinates. GenericDisplayBuilder fills the list through addItem, serialize
 * writes the items in list order inside a LAYOUT root element, and deserialize reads the item
 * children back in the same order. The static properties record it as a DISPLAY definition with
 * the GENERIC_DISPLAY qualifier and version 1.0.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.ComponentProperties;
import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.component.generic.IDisplayItem;
import com.sap.sharedobjects.component.generic.IGenericDisplay;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;

/**
 * Generic implementation of the IGenericDisplay component
 */
public class GenericDisplay extends Component implements IGenericDisplay, ICheckIntegrity {
	private static final IQualifier m_qualifier = ComponentQualifier.GENERIC_DISPLAY;
	private final static Version m_version = new Version(1, 0);

	private static final String m_tagRoot = "LAYOUT";

	/** Component properties (constants of this class) */
	public final static ComponentProperties m_properties = new ComponentProperties(DefinitionType.DISPLAY, m_qualifier,
			GenericDisplay.class, IGenericDisplay.class, m_version, m_tagRoot);

	@Override
	protected ComponentProperties getProperties() {
		return m_properties;
	}

	/**
	 * Items stay in the order they are added, which for built displays is the order their builders
	 * complete, not their index order.
	 */
	private ArrayList<IDisplayItem> m_items = new ArrayList<>();

	public void addItem(IDisplayItem item) {
		m_items.add(item);
	}

	/**
	 * Always returns true; the items themselves are not checked here.
	 */
	@Override
	public boolean checkIntegrity() {
		return true;
	}

	@Override
	public Object queryInterface(Class<?> interfaceName) {
		if (interfaceName == IGenericDisplay.class) {
			IGenericDisplay iface = this;
			return iface;
		}
		return super.queryInterface(interfaceName);
	}

	@Override
	public int getItemCount() {
		return m_items.size();
	}

	/**
	 * index is the list position, not the item's getIndex value, and ArrayList throws
	 * IndexOutOfBoundsException outside 0 to getItemCount()-1.
	 */
	@Override
	public IDisplayItem getItem(int index) {
		return m_items.get(index);
	}

	public IComponentBuilder createBuilder(IContentBuilder factory) {
		return new GenericDisplayBuilder(factory, this);
	}

	@Override
	public void serialize(XMLWriter writer) {
		writer.startTag(m_properties.getRootTag());
		for (IDisplayItem item : m_items) {
			item.serialize(writer);
		}
		writer.endTag(m_properties.getRootTag());
	}

	@Override
	protected void deserialize(XMLReader reader, XMLElement root, Version version, IDefinition def) {
		// Only major version 1 can be read; other versions throw an SOException with
		// LoadException.
		switch (version.major()) {
		case 1:
			readContentV1_0(def, reader, root, version);
			break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
	}

	private final void readContentV1_0(IDefinition def, XMLReader reader, XMLElement root, Version version) {
		XMLElement zoneElem;

		// Only item children become items and other children are skipped; read items are appended
		// after any already in the list.
		for (zoneElem = reader.firstChild(root); zoneElem != null; zoneElem = reader.nextSibling(zoneElem)) {
			if (DisplayItem.tagName.equals(zoneElem.getName())) {
				IDisplayItem item = DisplayItem.createFromSerialForm(reader, zoneElem, def, version);
				addItem(item);
			}
		}
	}
}
