/*
 * Holds one position value for a display item, either an absolute offset or an offset relative to
 * a side of another element, and writes it to and reads it from an XML element. The constructor
 * fixes the type: only the three-argument form can make it RELATIVE, and only when the side is not
 * NONE. serialize and deserialize mirror each other, and the origin and side attributes appear in
 * the XML only for relative values, so absolute coordinates keep their defaults for those fields.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

public class Coord {
	private int m_offset = 0;
	private ECoordType m_type = ECoordType.ABSOLUTE;
	private int m_fromElem = -1;
	private ECoordFrom m_fromPos = ECoordFrom.NONE;

	private static final String m_attOffset = "offset";
	private static final String m_attType = "type";
	private static final String m_attOrigin = "origin";
	private static final String m_attFrom = "from";

	public Coord() {
	}

	public Coord(int offset) {
		m_offset = offset;
	}

	/**
	 * For example, new Coord(2, ECoordFrom.LEFT, 10) is relative and serializes as offset 10, type
	 * rel, origin 2, from left, while new Coord(5) writes only offset 5 and type abs.
	 */
	public Coord(int elemFrom, ECoordFrom coordFrom, int offset) {
		m_offset = offset;
		m_fromElem = elemFrom;
		m_fromPos = coordFrom;
		if (coordFrom == ECoordFrom.NONE) {
			m_type = ECoordType.ABSOLUTE;
		} else {
			m_type = ECoordType.RELATIVE;
		}
	}

	public ECoordType getType() {
		return m_type;
	}

	public int getOffset() {
		return m_offset;
	}

	public int getOrigin() {
		return m_fromElem;
	}

	public ECoordFrom getFrom() {
		return m_fromPos;
	}

	public void serialize(XMLWriter writer, String tagName) {
		writer.startTag(tagName);
		writer.attribute(m_attOffset, Integer.toString(m_offset));
		writer.attribute(m_attType, m_type.toString());
		if (m_type == ECoordType.RELATIVE) {
			// Not written for absolute
			writer.attribute(m_attOrigin, Integer.toString(m_fromElem));
			writer.attribute(m_attFrom, m_fromPos.toString());
		}
		writer.endTag(tagName);
	}

	public void deserialize(XMLReader reader, XMLElement root) {
		String s = reader.getAttribute(root, m_attOffset);
		m_offset = Integer.parseInt(s);
		m_type = ECoordType.fromString(reader.getMandatoryAttribute(root, m_attType));
		s = reader.getAttribute(root, m_attOrigin);
		if (s != null && s.length() > 0) {
			m_fromElem = Integer.parseInt(s);
		}
		m_fromPos = ECoordFrom.fromString(reader.getAttribute(root, m_attFrom));
	}
}
