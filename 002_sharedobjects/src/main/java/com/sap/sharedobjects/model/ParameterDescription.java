/*
 * Holds the values of a parameter response together with the source they came from, and writes or
 * reads them as an XML element named by tagName. Writing puts an optional id attribute first, then
 * a response child holding each value, then the source's own serialization. Reading walks the
 * element's children, collecting values from the response child and rebuilding the source, and
 * accepts only major version 1.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IParameterDescription;
import com.sap.sharedobjects.interfaces.IParameterSource;
import com.sap.sharedobjects.interfaces.projection.filter.SOValue;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.ISerializerWithID;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ParameterDescription implements IParameterDescription, ISerializer, ISerializerWithID {

	private Collection<SOValue> m_response = null;
	private IParameterSource m_source = null; 
	private final static String tagName = "parameter";
	private final static String tagResponse = "response";
	
	/**
	 * Starts with an empty response list so addResponse works before any setResponse;
	 * createFromSerialForm uses this constructor without a source and fills the source from XML.
	 */
	private ParameterDescription() {
		m_response = new ArrayList<SOValue>();
	}

	public ParameterDescription(IParameterSource src) {
		this();
		m_source = src;
	}

	public void addResponse(SOValue v) 
	{
		if(v != null)
		{
			m_response.add(v);
		}
	}

	/**
	 * A non-null list replaces the collection itself, so later addResponse calls add to the
	 * caller's list; null clears the current values instead of storing null.
	 */
	public void setResponse(List<SOValue> values) 
	{
		if(values != null)
		{
			m_response = values;
		}else{
			m_response.clear();
		}
	}

	public boolean checkIntegrity()
	{
		return true;
	}

	@Override
	public IParameterSource getOrigin() 
	{
		return m_source;
	}

	@Override
	public Collection<SOValue> getValues() 
	{
		return m_response;
	}

	public static final String getTagName()
	{
		return tagName;
	}

	@Override
	public void serialize(XMLWriter wr) 
	{
		serialize(wr, null, null);
	}

	@Override
	public void serialize(XMLWriter wr, ILocalIdentifier id, String idTagName) 
	{
		wr.startTag(tagName);
		if(id != null)
		{
			// A null or empty id tag name falls back to the default attribute name of LocalIndex;
			// the casts require the id to be a LocalIndex.
			if(idTagName != null && !"".equals(idTagName))
			{
				((LocalIndex)id).serialize(wr, idTagName);
			}else{
				((LocalIndex)id).serialize(wr);
			}
		}
		serializeResponse(wr);

		if(m_source != null)
		{
			m_source.serialize(wr);
		}
		wr.endTag(tagName);
	}

	public void serializeResponse(XMLWriter wr)
	{
		// With no values, no response element is written, and reading such XML leaves the list
		// empty.
		if(m_response != null && m_response.size() > 0)
		{
			wr.startTag(tagResponse);
			for(SOValue v : m_response)
			{
				v.serialize(wr);
			}
			wr.endTag(tagResponse);
		}		
	}

	private void deserialize(IDefinition def, XMLReader wrIn, XMLReader.XMLElement xmlElem,
			Version version_new) {
		// Any major version other than 1 fails with a LoadException instead of reading part of the
		// element.
		switch(version_new.major())
		{
		case 1:			
			readV1(def, wrIn, xmlElem, version_new);
			break;

		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}	
	}

	private final void readV1(IDefinition def, XMLReader wrIn, XMLReader.XMLElement xmlElem,
			Version version_new) {
		XMLReader.XMLElement xmlRow = wrIn.firstChild(xmlElem);
		while (xmlRow != null) 
		{
			String rowName = xmlRow.getName();
			// Children with other names are skipped, so unknown elements do not stop the load; a
			// repeated source child overwrites the earlier one.
			if(rowName.equals(tagResponse))		{
				readResponse(wrIn, xmlRow);
			}
			else if(rowName.equals(ParameterSource.getTagName()))
			{
				m_source = ParameterSource.createFromSerialForm(def, wrIn, xmlRow, version_new);
			}
			xmlRow = wrIn.nextSibling(xmlRow);
		}		
	}

	private final void readResponse(XMLReader wrIn, XMLReader.XMLElement xmlRow) {
		XMLReader.XMLElement xmlElem = wrIn.firstChild(xmlRow);
		while (xmlElem != null) 
		{
			String elemName = xmlElem.getName();
			// Each value element is appended through addResponse, which drops a null result from
			// SOValue.create.
			if(elemName.equals(SOValue.getRootTagName()))
			{
				SOValue val = SOValue.create(wrIn, xmlElem);
				addResponse(val);
				
			}
			xmlElem = wrIn.nextSibling(xmlElem);
		}		
	}

	public static IParameterDescription createFromSerialForm(IDefinition def, XMLReader wr, XMLReader.XMLElement xmlElem,
			Version version_new) {
		ParameterDescription obj =new ParameterDescription(); 
		obj.deserialize(def, wr, xmlElem, version_new);
		return obj;
	}

}
