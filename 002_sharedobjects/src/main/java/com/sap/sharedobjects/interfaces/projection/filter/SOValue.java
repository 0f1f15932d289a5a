/*
 * Holds one filter value as a required caption plus an optional key, and writes or reads it as a
 * value element with caption and key children. The public constructors reject a null caption, but
 * create builds through the private no-argument constructor and fills the fields straight from
 * XML, so a value read from XML without a caption child keeps a null caption.
 */
package com.sap.sharedobjects.interfaces.projection.filter;

import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

public class SOValue implements ISerializer
{
	private String caption_;
	private String key_;

	private final static String _tagValue = "value";
	private final static String _tagKey = "key";
	private final static String _tagCaption = "caption";

	/**
	 * Used only by create, which fills the fields from XML afterwards.
	 */
	private SOValue(){}

	public SOValue(String caption)
	{
		if(caption == null)
			throw new IllegalArgumentException();
		this.caption_ = caption;
		this.key_ = null;
	}

	public SOValue(String caption, String key)
	{
		if(caption == null)
			throw new IllegalArgumentException();
		this.caption_ = caption;
		this.key_ = key;
	}

	public static SOValue create(XMLReader reader, XMLElement elem)
	{
		SOValue obj = new SOValue();
		obj.readContent(reader,elem);

		return obj;
	}

	public String getKey()
	{
		return this.key_;
	}

	public String getCaption()
	{
		return this.caption_;
	}

	public static final String getRootTagName()
	{
		return _tagValue;
	}

	public void serialize(XMLWriter writer)
	{
		writer.startTag(getRootTagName());
		writer.startTag(_tagCaption);
		writer.text(getCaption());
		writer.endTag(_tagCaption);

		// The key element is written only when a key is set, so a null key round-trips as an
		// absent element.
		if(getKey() != null)
		{
			writer.startTag(_tagKey);
			writer.text(getKey());
			writer.endTag(_tagKey);
		}
		writer.endTag(getRootTagName());
	}

	private final void readContent(XMLReader reader, XMLElement elem)
	{
		XMLReader.XMLElement childValue = reader.firstChild(elem);
		while(childValue != null)
		{
			if(childValue.getName().equals(_tagCaption))
				this.caption_ = reader.getTextContent(childValue);
			else if(childValue.getName().equals(_tagKey))
				this.key_ = reader.getTextContent(childValue);
			childValue = reader.nextSibling(childValue);
		}
	}

}
