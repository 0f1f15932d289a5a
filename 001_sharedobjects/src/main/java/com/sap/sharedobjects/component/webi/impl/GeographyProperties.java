/*
 * Keeps a geography level and optional longitude and latitude as strings and writes them as a
 * geoproperties element. Each value that is set gets its own geoproperty child carrying a single
 * attribute, and readContent merges those children back into the three fields.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

public class GeographyProperties {
	public static final String tagGeographyProperties = "geoproperties";
	private static final String tagGeographyProperty = "geoproperty";
	private static final String attLevel = "level";
	private String m_level;
	private String m_latitude = null;
	private String m_longitude = null;

	public GeographyProperties(String level) {
		m_level = level;
	}

	public GeographyProperties(String level, String longitude, String latitude) {
		m_latitude = latitude;
		m_longitude = longitude;
		m_level = level;
	}

	public GeographyProperties(XMLReader reader, XMLReader.XMLElement elem) {
		this.readContent(reader, elem);
	}

	public String getLevel() {
		return m_level;
	}

	public String getLatitude() {
		return m_latitude;
	}

	public String getLongitude() {
		return m_longitude;
	}

	public void serialize(XMLWriter writer) {
		writer.startTag(tagGeographyProperties);
		// Null values are left out, so with none set the element is written empty.
		if (m_level != null) {
			writer.startTag(tagGeographyProperty);
			writer.attribute(attLevel, m_level);
			writer.endTag(tagGeographyProperty);
		}
		if (m_longitude != null) {
			writer.startTag(tagGeographyProperty);
			writer.attribute(GeographyInfo.attLongitude, m_longitude);
			writer.endTag(tagGeographyProperty);
		}
		if (m_latitude != null) {
			writer.startTag(tagGeographyProperty);
			writer.attribute(GeographyInfo.attLatitude, m_latitude);
			writer.endTag(tagGeographyProperty);
		}
		writer.endTag(tagGeographyProperties);
	}

	private final void readContent(XMLReader reader, XMLReader.XMLElement elem) {
		for (XMLReader.XMLElement childValue = reader.firstChild(elem); childValue != null; childValue = reader.nextSibling(childValue)) {
			if (childValue.getName().equals(tagGeographyProperty)) {
				String level = reader.getAttribute(childValue, attLevel);
				// A child may carry any of the three attributes; a later non-empty value
				// overwrites an earlier one and an empty value is ignored, so a level written as
				// "" reads back as null.
				if (level != null && level.length() > 0) {
					this.m_level = level;
				}

				String longitude = reader.getAttribute(childValue, GeographyInfo.attLongitude);
				if (longitude != null && longitude.length() > 0) {
					this.m_longitude = longitude;
				}

				String latitude = reader.getAttribute(childValue, GeographyInfo.attLatitude);
				if (latitude != null && latitude.length() > 0) {
					this.m_latitude = latitude;
				}
			}
		}
	}

}
