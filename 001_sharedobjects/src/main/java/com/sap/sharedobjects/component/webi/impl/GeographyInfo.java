/*
 * Holds one named geography dictionary entry, with normalized label, longitude, latitude and
 * navteqId, copied from a GeoInfos or read from a geoinfo element, and writes it back as that
 * element.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;
import com.sap.sl.dictionary.GeoInfos;

public class GeographyInfo {
	private static final String tagGeographyInfo = "geoinfo";
	private static final String attName = "name";
	private static final String attNormalizedLabel = "normalizedlabel";
	/**
	 * These two attribute names are public so GeographyProperties writes and reads its coordinates
	 * under the same names.
	 */
	public static final String attLongitude = "longitude";
	public static final String attLatitude = "latitude";
	private static final String attNavteqId = "navteqid";

	private String name;
	private String normalizedLabel;
	private double longitude;
	private double latitude;
	private String navteqId;

	public GeographyInfo(String name, GeoInfos infos) {
		this.name = name;
		this.normalizedLabel = infos.getNormalizedLabel();
		this.longitude = infos.getLongitude();
		this.latitude = infos.getLatitude();
		this.navteqId = infos.getNavteqId();
	}

	public GeographyInfo(XMLReader reader, XMLReader.XMLElement elem) {
		this.readContent(reader, elem);
	}

	public String getName() {
		return name;
	}

	public String getNormalizedLabel() {
		return normalizedLabel;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getNavteqId() {
		return navteqId;
	}

	public void serialize(XMLWriter writer) {
		writer.startTag(tagGeographyInfo);
		writer.attribute(attName, this.name);
		writer.attribute(attNormalizedLabel, this.normalizedLabel);
		// Coordinates are written with Double.toString, whose text parses back to the same double:
		// 2.35 becomes "2.35" and readContent turns it back into 2.35.
		writer.attribute(attLongitude, Double.toString(this.longitude));
		writer.attribute(attLatitude, Double.toString(this.latitude));
		writer.attribute(attNavteqId, this.navteqId);
		writer.endTag(tagGeographyInfo);
	}

	private final void readContent(XMLReader reader, XMLReader.XMLElement elem) {
		// An element with another tag leaves every field at its default, null strings and 0.0
		// coordinates. A non-numeric coordinate makes Double.parseDouble throw
		// NumberFormatException.
		if (elem.getName().equals(tagGeographyInfo)) {
			this.name = reader.getAttribute(elem, attName);
			this.normalizedLabel = reader.getAttribute(elem, attNormalizedLabel);
			this.longitude = Double.parseDouble(reader.getAttribute(elem, attLongitude));
			this.latitude = Double.parseDouble(reader.getAttribute(elem, attLatitude));
			this.navteqId = reader.getAttribute(elem, attNavteqId);
		}
	}
}
