/*
 * Records one data provider object for storage in a shared object: its data source key, safe key
 * and local identifier, plus an optional master dimension, qualification, decimal and geography
 * flags, geography data and custom sort order. Callers build it with the key constructor and
 * setters, then call serialize; the XML constructor reads the same DPObject element back through
 * readContentV1, so the two must agree on attribute names and child elements.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.model.LocalIndex;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;
import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.GeoInfos;

import java.util.List;
import java.util.Map;

/**
 * This class is a snaoshot of an DP object that can be put in a Share Object Resource
 * 
 * 
 */
public class DPObjectDescription {
	private String m_dsKey;
	private String m_safeKey;
	private ILocalIdentifier m_id;
	private CustomOrder m_customOrder = null;
	private String m_dimSafeKey;
	private ExpressionQualification m_qual;
	/**
	 * Both flags start false, so an attribute absent from the XML reads back as false.
	 */
	private Boolean m_decimal = false;
	private Boolean m_geography = false;
	private GeographyData m_geographyData = null;

	private DPObjectDescription() {
	}

	public DPObjectDescription(String _dsKey, String _safeKey, ILocalIdentifier _id) {
		this();
		this.m_dsKey = _dsKey;
		this.m_safeKey = _safeKey;
		this.m_id = _id;
	}

	public DPObjectDescription(XMLReader reader, XMLReader.XMLElement elem) {
		this.readContentV1(reader, elem);
	}

	public void setMasterDimension(String dimKey) {
		m_dimSafeKey = dimKey;
	}

	public void setQualification(ExpressionQualification qual) {
		m_qual = qual;
	}

	public void setDecimal(boolean decimal) {
		m_decimal = decimal;
	}
	
	/**
	 * Marks the object as geographic even when geoData is null, and in that case any geography
	 * data already stored is kept. For example, a call with a level and a null map leaves
	 * getGeographyData unchanged but makes isGeography true.
	 */
	public void setGeographyInfo(String geographyLevel, Map<String, GeoInfos> geoData) {
		m_geography = true;
		if (geoData != null)
		{
			m_geographyData = new GeographyData(geographyLevel, geoData);
		}
	}
	
	/**
	 * Keeps the coordinates as strings in the level's properties instead of a per-name dictionary,
	 * replacing any earlier geography data.
	 */
	public void setGeographyInfo(String geographyLevel, String longitude, String latitude) {
		m_geography = true;
		m_geographyData = new GeographyData(geographyLevel, longitude, latitude);
	}
	
	public ILocalIdentifier getID() {
		return m_id;
	}
	
	public String getSafeKey() {
		return m_safeKey;
	}

	public CustomOrder getCustomOrder() {
		return m_customOrder;
	}

	public String getDSKey() {
		return m_dsKey;
	}

	public String getDimSafeKey() {
		return m_dimSafeKey;
	}

	public ExpressionQualification getQualification() {
		return m_qual;
	}

	public Boolean isDecimal() {
		return m_decimal == null ? true : m_decimal.booleanValue();
	}

	public Boolean isGeography() {
		return m_geography == null ? true : m_geography.booleanValue();
	}

	/**
	 * Reads through the geography data, so it needs a setGeographyInfo call or a geodictionary
	 * child in the XML first.
	 */
	public String getGeographyLevel() {
		return m_geographyData.getGeoProperties().getLevel();
	}
	
	public GeographyData getGeographyData() {
		return m_geographyData;
	}
	
	public void addCustomOrder(List<CustomSortValue> customOrder) {
		this.m_customOrder = new CustomOrder(customOrder);
	}


	private static final String m_tagName = "DPObject";
	private static final String m_attID = "id";
	private static final String m_attDSKey = "dskey";
	private static final String m_attSafeKey = "key";
	private static final String m_attDimKey = "dimkey";
	private static final String m_attQualif = "qualification";
	private static final String m_attDecimal = "decimal";
	private static final String m_attGeography = "geography";

	/**
	 * @return the name of the element
	 */
	public static String getRootTagName() {
		return m_tagName;
	}

	public void serialize(XMLWriter writer) {
		writer.startTag(getRootTagName());
		// The identifier is written with toSerial and read back with LocalIndex.createFromSerial,
		// so an ID must be set before serializing.
		writer.attribute(m_attID, this.m_id.toSerial());
		writer.attribute(m_attDSKey, this.m_dsKey);
		writer.attribute(m_attSafeKey, this.m_safeKey);
		// Qualification and master dimension are optional and written only when set; readContentV1
		// leaves them null when the attribute is absent.
		if (this.m_qual != null) {
			writer.attribute(m_attQualif, this.m_qual.toSerial());
		}
		if (this.m_dimSafeKey != null) {
			writer.attribute(m_attDimKey, this.m_dimSafeKey);
		}
		if (this.m_decimal != null) {
			writer.attribute(m_attDecimal, Boolean.toString(this.m_decimal.booleanValue()));
		}
		if (this.m_geography != null) {
			writer.attribute(m_attGeography, Boolean.toString(this.m_geography.booleanValue()));
		}

		// Child elements follow the attributes: the geography dictionary first, then the custom
		// order.
		if (this.m_geographyData != null) {
			m_geographyData.serialize(writer);
		}
		if (this.m_customOrder != null) {
			this.m_customOrder.serialize(writer);
		}
		writer.endTag(getRootTagName());
	}

	private final void readContentV1(XMLReader reader, XMLReader.XMLElement elem) {
		this.m_id = LocalIndex.createFromSerial(reader.getAttribute(elem, m_attID));
		this.m_dsKey = reader.getAttribute(elem, m_attDSKey);
		this.m_safeKey = reader.getAttribute(elem, m_attSafeKey);

		String szTemp = reader.getAttribute(elem, m_attQualif);
		if (szTemp != null) {
			this.m_qual = ExpressionQualification.fromSerial(szTemp);
		}
		this.m_dimSafeKey = reader.getAttribute(elem, m_attDimKey);

		String bigNumberValue = reader.getAttribute(elem, m_attDecimal);
		if (bigNumberValue != null) {
			this.m_decimal = Boolean.parseBoolean(bigNumberValue);
		}
		
		String geographyValue = reader.getAttribute(elem, m_attGeography);
		if (geographyValue != null) {
			this.m_geography = Boolean.parseBoolean(geographyValue);
		}
		// Children are matched by tag name; unknown children are ignored, and if a tag repeats,
		// the last one wins.
		this.m_customOrder = null;
		this.m_geographyData = null;
		for (XMLReader.XMLElement child = reader.firstChild(elem); child != null; child = reader.nextSibling(child)){
			if (child.getName().equals(GeographyData.getRootTagName())) {
				m_geographyData = new GeographyData(reader, child);
			}
			if (child.getName().equals(CustomOrder.getRootTagName())) {
				this.m_customOrder = new CustomOrder(reader, child);
			}
		}
	}

}
