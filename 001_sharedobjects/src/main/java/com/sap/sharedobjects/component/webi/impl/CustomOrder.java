/*
 * Holds the ordered values of a custom sort as plain strings and writes them to, or reads them
 * from, a shared object's XML. One constructor copies each CustomSortValue's value in list order;
 * the other rebuilds the list from a CustomOrder element.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;
import com.sap.sl.dictionary.CustomSortValue;

import java.util.ArrayList;
import java.util.List;

public class CustomOrder {
	
	private List<String> m_customOrder = null;
	private static final String tagCustomOrder = "CustomOrder";
	private static final String tagValue = "value";

	public CustomOrder(List<CustomSortValue> customOrder) {
		m_customOrder = new ArrayList<>(customOrder.size());
		for (CustomSortValue value : customOrder){
			m_customOrder.add(value.getValue());
		}
	}

	public CustomOrder(XMLReader reader, XMLReader.XMLElement elem) {
		m_customOrder = new ArrayList<>();
		this.readContent(reader, elem);
	}
	
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in later
	 * serialization.
	 */
	public List<String> getValues()
	{
		return this.m_customOrder;
	}
	
	/**
	 * @return the name of the element
	 */
	public final static String getRootTagName()
	{ return tagCustomOrder;}
	
	public void serialize(XMLWriter writer)
	{
		writer.startTag(tagCustomOrder);
		for (String value : m_customOrder) {
			writer.startTag(tagValue);
			writer.cdata(value);
			writer.endTag(tagValue);
		}
		writer.endTag(tagCustomOrder);
	}
	
	private final void readContent(XMLReader reader, XMLReader.XMLElement elem)
	{
		// Children other than value elements are skipped, and values keep document order, so a
		// round trip through serialize preserves the sort order.
		for (XMLReader.XMLElement childValue = reader.firstChild(elem); childValue != null; childValue = reader.nextSibling(childValue)){
			if (childValue.getName().equals(tagValue)){
				String value = reader.getTextContent(childValue);
				this.m_customOrder.add(value);
			}
		}
	}
	

}
