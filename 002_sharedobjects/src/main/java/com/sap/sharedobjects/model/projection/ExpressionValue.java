/*
 * Holds one cell value of a projection: a raw value, an optional display-formatted string and an
 * optional style reference. The base type stores text, and the numeric and date subtypes override
 * the datatype and the pair toSerialFrom/fromSerialFrom so that the shared XML and JSON writers
 * and readers handle every kind through the same steps. The static factories pick the subtype from
 * the expected datatype, then read the element by its major version. When reading, the raw text is
 * parsed first and a non-empty formatted string is applied afterwards, so it wins over whatever
 * fromSerialFrom stored.
 */
package com.sap.sharedobjects.model.projection;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.model.StyleRef;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressionValue implements IExpressionValue {
	private String m_fmtValue = null;
	private IStyleRef m_styleRef = null;
	/**
	 * Cache for the formatted text derived from the raw value when no explicit formatted value
	 * exists.
	 */
	private String m_defaultFmtValue = null;
	
	protected ExpressionValue()
	{
		
	}
	
	public ExpressionValue(String value)
	{
		m_fmtValue = value;
	}
	
	public ExpressionValue(IStyleRef ref)
	{
		m_styleRef = ref;
	}

	public ExpressionValue(String value, IStyleRef ref)
	{
		m_fmtValue = value;
		m_styleRef = ref;
	}
	
	protected void setFmtValue(String value)
	{
		m_fmtValue = value;
	}
		
	@Override
	public ExpressionDatatype getDatatype()
	{
		return ExpressionDatatype.STRING;
	}
	
	@Override
	public String getFormattedValue()
	{
		// Without an explicit format, the serial form of the raw value is used and cached once.
		// For example, a numeric value 1234.5 with no format yields "1234.5" on every later call.
		if (m_fmtValue == null)
		{
			if (m_defaultFmtValue == null)
			{
				m_defaultFmtValue = toSerialFrom ();
			}
			return m_defaultFmtValue;
		}
		
		return m_fmtValue;
	}
	
	@Override
	public boolean hasStyle()
	{
		return (m_styleRef != null);
	}
	
	@Override
	public IStyleRef getStyle()
	{
		return m_styleRef;
	}
	
	public String toSerialFrom ()
	{
		return m_fmtValue;
	}
	
	public void fromSerialFrom (String szValue)
	{
		m_fmtValue = szValue;
	}
	public static final String tagName			= "value";
	private static final String attFormatted	= "fmt"; 


	public static final String JSONtagName			= "v";
	private static final String JSONattFormatted	= "f"; 
	public JSONObject toJSON() throws JSONException
	{
		JSONObject cfg = new JSONObject();
		// A separate formatted value is written only for non-string datatypes, because for strings
		// the raw text already is the value. Example: numeric 1234.5 shown as "1,234.50" gives
		// f="1,234.50" and v="1234.5".
		if (m_fmtValue != null && m_fmtValue.length () >0 && getDatatype() != ExpressionDatatype.STRING)
		{
			cfg.put (JSONattFormatted, m_fmtValue);
		}
		
		if (m_styleRef != null)
		{
			// The style reference adds its own keys to the same JSON object, not to a nested one.
			m_styleRef.toJSON (cfg);
		}
		cfg.put (JSONtagName, toSerialFrom ());
		return cfg;
	}

	public void serialize (XMLWriter writer)
	{
		writer.startTag (tagName);
		// Same rule as the JSON form: the fmt attribute is written only when it is non-empty and
		// the datatype is not string.
		if (m_fmtValue != null && m_fmtValue.length () >0 && getDatatype() != ExpressionDatatype.STRING)
		{
			writer.attribute (attFormatted, m_fmtValue);
		}
		
		if (m_styleRef != null)
		{
			m_styleRef.serializeRef (writer);
		}
		writer.text (toSerialFrom ());
		writer.endTag (tagName);
	}
	
	private void deserialize (IDefinition def, XMLReader reader, XMLElement element, Version version)
	{
		// Only major version 1 is readable; any other version raises a load exception.
		switch (version.major ())
		{
		case 1:
			readV1(def, reader, element, version);
			break;
		default:
			throw SOException.make (SharedObjectMessageKeys.LoadException);
		}
	}
	
	private void deserialize (IDefinition def, JSONObject element, Version version) throws JSONException
	{
		switch (version.major ())
		{
		case 1:
			readV1(def, element, version);
			break;
		default:
			throw SOException.make (SharedObjectMessageKeys.LoadException);
		}
	}
	private final void readV1 (IDefinition def, XMLReader reader, XMLElement element, Version version)
	{
		String fmtValue = reader.getAttribute (element, attFormatted);
		m_styleRef = StyleRef.createFromSerialForm (def, reader, element);
		
		String rowValue = reader.getTextContent (element);
		// In the base type this sets the formatted value to the raw text, and in the subtypes it
		// parses into the typed field. The fmt attribute check below must come after it so that an
		// explicit format replaces the raw text.
		fromSerialFrom (rowValue);
		
		if (fmtValue != null && fmtValue.length () >0)
		{
			m_fmtValue = fmtValue;
		}
	}

	private final void readV1 (IDefinition def, JSONObject element, Version version) throws JSONException
	{
		// optString gives an empty string for a missing key, so an absent "f" falls through the
		// length check below. getString on "v" throws when the key is missing.
		String fmtValue = element.optString (JSONattFormatted);
		m_styleRef = StyleRef.createFromSerialForm (def, element);
		
		String rowValue = element.getString (JSONtagName);
		fromSerialFrom (rowValue);
		
		if (fmtValue != null && fmtValue.length () >0)
		{
			m_fmtValue = fmtValue;
		}
	}
	static public ExpressionValue createFromSerialForm (IDefinition def, ExpressionDatatype dt, XMLReader reader, XMLElement element, Version version)
	{
		ExpressionValue obj = null;
		// Datatypes other than numeric and date-time fall back to the plain string value.
		switch (dt)
		{
			case STRING:
				obj = new ExpressionValue ();
				break;
			case NUMERIC:
				obj = new ExpressionValueNumeric ();
				break;
			case DATE_TIME:
				obj = new ExpressionValueDate ();
				break;
			default:
				obj = new ExpressionValue ();
				break;
		}
		obj.deserialize(def, reader, element, version);
		return obj;
	}

	static public ExpressionValue createFromSerialForm (IDefinition def, ExpressionDatatype dt, JSONObject element, Version version) throws JSONException
	{
		ExpressionValue obj = null;
		switch (dt)
		{
			case STRING:
				obj = new ExpressionValue ();
				break;
			case NUMERIC:
				obj = new ExpressionValueNumeric ();
				break;
			case DATE_TIME:
				obj = new ExpressionValueDate ();
				break;
			default:
				obj = new ExpressionValue ();
				break;
		}
		obj.deserialize(def, element, version);
		return obj;
	}
}
