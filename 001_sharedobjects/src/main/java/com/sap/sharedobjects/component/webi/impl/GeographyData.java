/*
 * Bundles a geography level, with optional coordinate strings, and an optional dictionary of
 * GeographyInfo entries keyed by name, and writes them as one geodictionary element. The map
 * constructor copies each GeoInfos into a GeographyInfo, the coordinate constructor keeps no
 * dictionary, and the XML constructor rebuilds both from geoproperties and geoinfo children.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;
import com.sap.sl.dictionary.DictionaryFactory;
import com.sap.sl.dictionary.GeoInfos;

import java.util.HashMap;
import java.util.Map;

public class GeographyData {
	private static final String tagGeographyDictionary = "geodictionary";
	private static final String tagGeographyInfo = "geoinfo";
	private GeographyProperties m_geographyProperties;
	/**
	 * Null means no dictionary; getGeoInfos then returns null and serialize writes only the
	 * properties.
	 */
	private Map<String, GeographyInfo> m_geographyInfos = null;

	public GeographyData(String level, Map<String, GeoInfos> geoInfos) {
		m_geographyProperties = new GeographyProperties(level);
		m_geographyInfos = new HashMap<>();
		// Each entry is keyed by the same name it carries, so readContent, which keys entries by
		// getName, rebuilds the same map.
		for (String key : geoInfos.keySet())
		{
			GeoInfos infos = geoInfos.get(key);
			this.m_geographyInfos.put(key, new GeographyInfo(key, infos));
		}
	}

	public GeographyData(String level, String longitude, String latitude) {
		m_geographyProperties = new GeographyProperties(level, longitude, latitude);
	}

	public GeographyData(XMLReader reader, XMLReader.XMLElement elem) {
		this.m_geographyInfos = new HashMap<>();
		this.readContent(reader, elem);
	}
	
	public GeographyProperties getGeoProperties() {
		return this.m_geographyProperties;
	}
	
	/**
	 * Builds new GeoInfos through DictionaryFactory on every call, so the caller never receives
	 * the stored entries themselves. Null when this object keeps no dictionary.
	 */
	public Map<String, GeoInfos> getGeoInfos()
	{
		if (this.m_geographyInfos == null) {
			return null;
		}
		Map<String, GeoInfos> geoInfos = new HashMap<>();
		for (String key : this.m_geographyInfos.keySet())
		{
			GeographyInfo soGeoInfos = this.m_geographyInfos.get(key);
			GeoInfos infos = DictionaryFactory.eINSTANCE.createGeoInfos();
			infos.setNormalizedLabel(soGeoInfos.getNormalizedLabel());
			infos.setLongitude(soGeoInfos.getLongitude());
			infos.setLatitude(soGeoInfos.getLatitude());
			infos.setNavteqId(soGeoInfos.getNavteqId());
			geoInfos.put(key, infos);
		}
		return geoInfos;
	}

	/**
	 * @return the name of the element
	 */
	public final static String getRootTagName() {
		return tagGeographyDictionary;
	}

	public void serialize(XMLWriter writer) {
		writer.startTag(tagGeographyDictionary);
		this.m_geographyProperties.serialize(writer);
		if (this.m_geographyInfos != null) {
			// Entries come from a HashMap, so their order in the XML is not fixed; readContent
			// does not depend on it.
			for (String name : m_geographyInfos.keySet()) {
				GeographyInfo info = m_geographyInfos.get(name);
				info.serialize(writer);
			}
		}
		writer.endTag(tagGeographyDictionary);
	}

	private final void readContent(XMLReader reader, XMLReader.XMLElement elem) {
		for (XMLReader.XMLElement childValue = reader.firstChild(elem); childValue != null; childValue = reader.nextSibling(childValue)) {
			// A geoinfo child is keyed by its name attribute, so two entries with the same name
			// leave only the later one; other children are ignored.
			if (childValue.getName().equals(tagGeographyInfo)) {
				GeographyInfo info = new GeographyInfo(reader, childValue);
				this.m_geographyInfos.put(info.getName(), info);
			} else if (childValue.getName().equals(GeographyProperties.tagGeographyProperties)) {
				this.m_geographyProperties = new GeographyProperties(reader, childValue);
			}
		}
	}

}
