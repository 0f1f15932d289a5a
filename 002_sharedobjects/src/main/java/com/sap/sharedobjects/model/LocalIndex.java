/*
 * Wraps an IndexImpl as a local identifier and converts it to and from a string serial form, an
 * XML attribute and a JSON field, by default named by getAttributeName. Writers emit the attribute
 * only when an inner index is present. Readers return null instead of an object when the attribute
 * is absent or empty, so a missing id is written as nothing and read back as null.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief Implementation of the Local Unique ID
 */
public class LocalIndex implements ILocalIdentifier {

	private IndexImpl			m_id			= null;
	private final static String	m_attName		= "id";
	
	protected LocalIndex() {}

	/**
	 * Builds the inner index from its serial string; the XML and JSON readers reject null or empty
	 * strings before calling it.
	 */
	private LocalIndex(String value) 
	{
		m_id = IndexImpl.fromSerial(value);
	}

	public LocalIndex(IndexImpl id)
	{
		this();
		m_id = id;
	}

	/**
	 * An instance made by the protected no-argument constructor, or from a null IndexImpl, has no
	 * inner index and is not valid.
	 */
	public boolean isValid() 
	{
		return m_id != null;
	}

	protected IndexImpl getImpl() 
	{
		return m_id;
	}

	public static LocalIndex createFromSerial(String value)
	{
		return new LocalIndex(value);
	}

	public String toSerial()
	{
		return m_id.toSerial();
	}

	@Override
	public boolean equals(Object obj)
	{
		// Two instances are equal only when the other is also a LocalIndex and the inner IndexImpl
		// values are equal; hashCode follows the serial string of the same inner index.
		if(obj != null && (obj instanceof LocalIndex))
		{
			return m_id.equals(((LocalIndex) obj).m_id);
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return toSerial().hashCode();
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.model.serial.ISerializer#serialize(com.sap.sharedobjects.model.serial.XMLWriter)
	 */
	@Override
	public void serialize(XMLWriter wr) 
	{
		serialize(wr, getAttributeName());
	}
	
	public static String getAttributeName()
	{
		return m_attName;
	}

	@Override
	public JSONObject toJSON(JSONObject json) throws JSONException
	{
		return toJSON(json, getAttributeName());
	}

	public JSONObject toJSON(JSONObject json, String attName) throws JSONException
	{
		// Skipping the put when invalid leaves the JSON unchanged, which the JSON reader later
		// turns back into null.
		if (isValid()) {
			json.put(attName, m_id.toSerial());
		}
		return json;
	}
	
	public void serialize(XMLWriter wr, String attName)  
	{
		if (isValid()) {
			wr.attribute(attName, m_id.toSerial());
		}
	}
	
	public static LocalIndex createFromSerialForm(XMLReader reader, XMLReader.XMLElement e)
	{
		return createFromSerialForm(reader, e, getAttributeName());
	}
	
	public static LocalIndex createFromSerialForm(XMLReader reader, XMLReader.XMLElement e, String attName)
	{
		String val = reader.getAttribute(e, attName);
		LocalIndex obj = null;
		if (val != null && val.length() > 0) {
			obj = new LocalIndex(val);
		}
		return obj;
	}
	
	public static LocalIndex createFromSerialForm(JSONObject json) throws JSONException
	{
		return createFromSerialForm(json, getAttributeName());
	}

	public static LocalIndex createFromSerialForm(JSONObject json, String attName) throws JSONException
	{
		// optString yields an empty string for a missing key, and the length check turns that into
		// a null result.
		String val = json.optString(attName);
		LocalIndex obj = null;
		if (val != null && val.length() > 0) {
			obj = new LocalIndex(val);
		}
		return obj;
	}

	@Override
	public String toString() {
		return m_id.toString();
	}


}
