/*
 * Keeps resources in a HashMap keyed by id and maps them to and from a resources element whose
 * resource children are each handled by WebIResource.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebIResources {
	
	private final static String tagResources = "resources"; //$NON-NLS-1$
	private final static String tagResource = "resource"; //$NON-NLS-1$
	
	/**
	 * A later resource whose id is already present, whether added or read, replaces the earlier
	 * one.
	 */
	private Map<String, WebIResource> m_resources = null;
	
	public WebIResources() {		
		m_resources = new HashMap<String, WebIResource>();
	}
	
	public WebIResources(XMLReader reader, XMLElement elem) {		
		m_resources = new HashMap<String, WebIResource>();
		readContent(reader, elem);
	}
	
	/**
	 * Returns the live map, so changes made by callers show up in the next serialize.
	 */
	public Map<String, WebIResource> get() {
		return m_resources;
	}
	
	public void add(String id, String mimeType, int size, InputStream data) {
		WebIResource resource = new WebIResource(id, mimeType, size, data);
		m_resources.put(id, resource);
	}
	
	public static final String getRootTagName() {
		return tagResources;
	}
	
	public void serialize(XMLWriter writer) {
		
		writer.startTag(tagResources);

		// Children are written in HashMap iteration order, not in the order they were added or
		// read.
		for(String id : m_resources.keySet()) {

			WebIResource resource = m_resources.get(id);
			resource.serialize(writer);
		}
		
		writer.endTag(tagResources);
	}
	
	private final void readContent(XMLReader reader, XMLElement elem)
	{
		for (XMLElement childValue = reader.firstChild(elem); childValue != null; childValue = reader.nextSibling(childValue))
		{
			// Children with any other name are skipped.
			if (childValue.getName().equals(tagResource))
			{
				WebIResource resource = new WebIResource(reader, childValue);
				m_resources.put(resource.getId(), resource);
			}
		}
	}
}
