/*
 * One entry of a generic display, made of a locally unique index, the identifier of the layout bag
 * it shows, and x and y Coord values. A builder fills it through the protected setters, serialize
 * writes an item element with id and aspect_id attributes and xcoord and ycoord children, and
 * createFromSerialForm reads one back. serialize dereferences the bag identifier and both
 * coordinates, so all three must be set before it is called.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.component.generic.IDisplayItem;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.model.LocalIndex;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

public class DisplayItem implements IDisplayItem {
	private int m_index;
	private ILocalIdentifier m_aspectId;
	private Coord m_x;
	private Coord m_y;

	public static final String tagName = "item";
	private static final String m_attId = "id";
	private static final String m_attGraphicalEltId = "aspect_id";

	private static final String m_tagX = "xcoord";
	private static final String m_tagY = "ycoord";

	/**
	 * Index -1 marks an item that has not been read yet, so checkIntegrity fails until readV1 sets
	 * the id.
	 */
	private DisplayItem() {
		m_index = -1;
	}

	public DisplayItem(int id) {
		m_index = id;
	}

	protected void setLayoutId(ILocalIdentifier lid) {
		m_aspectId = lid;
	}

	protected void setCoords(Coord x, Coord y) {
		m_x = x;
		m_y = y;
	}

	@Override
	public boolean checkIntegrity() {
		if (m_index < 0) {
			return false;
		}
		return true;
	}

	@Override
	public int getIndex() {
		return m_index;
	}

	@Override
	public ILocalIdentifier getLayoutBag() {
		return m_aspectId;
	}

	@Override
	public Coord getXCoord() {
		return m_x;
	}

	@Override
	public Coord getYCoord() {
		return m_y;
	}

	@Override
	public void serialize(XMLWriter writer) {
		writer.startTag(DisplayItem.tagName);
		writer.attribute(DisplayItem.m_attId, Integer.toString(m_index));
		writer.attribute(DisplayItem.m_attGraphicalEltId, m_aspectId.toSerial());
		m_x.serialize(writer, m_tagX);
		m_y.serialize(writer, m_tagY);
		writer.endTag(DisplayItem.tagName);
	}

	private void deserialize(IDefinition def, XMLReader reader, XMLElement root, Version version) {
		// Only major version 1 can be read; any other major version throws an SOException with
		// LoadException.
		switch (version.major()) {
		case 1:
			readV1(def, reader, root, version);
			break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
	}

	private final void readV1(IDefinition def, XMLReader reader, XMLElement root, Version version) {
		String s = reader.getAttribute(root, DisplayItem.m_attId);
		// A non-numeric id makes Integer.parseInt throw a NumberFormatException.
		m_index = Integer.parseInt(s);
		m_aspectId = LocalIndex.createFromSerialForm(reader, root, DisplayItem.m_attGraphicalEltId);
		// Children other than xcoord and ycoord are skipped, a repeated tag replaces the earlier
		// value, and a missing tag leaves that coordinate null.
		for (XMLElement item = reader.firstChild(root); item != null; item = reader.nextSibling(item)) {
			String elemName = item.getName();
			if (elemName.equals(m_tagX)) {
				m_x = new Coord();
				m_x.deserialize(reader, item);
			}
			if (elemName.equals(m_tagY)) {
				m_y = new Coord();
				m_y.deserialize(reader, item);
			}
		}

	}

	public static DisplayItem createFromSerialForm(XMLReader reader, XMLElement root, IDefinition def,
			Version version) {
		DisplayItem o = new DisplayItem();
		o.deserialize(def, reader, root, version);
		return o;
	}
}
