/*
 * Holds one import or export entry, made of an object kind and its local identifier. The entry is
 * written or read as an XML element carrying id and type attributes, under a tag name the caller
 * supplies.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.enums.ImportExportType;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

public class ImportExport {
	/**
	 * Stays UNKNOWN until set by the constructor or read from XML.
	 */
	private ImportExportType m_type = ImportExportType.UNKNOWN;
	private ILocalIdentifier m_id = null;
	
	/**
	 * Attribute names must match between serialize and deserialize.
	 */
	private final static String attType = "type";
	private final static String attObjId        = "id";
	
	private ImportExport() {}
	public ImportExport(ImportExportType type,ILocalIdentifier id) {
		this.m_type = type;
		this.m_id = id;
	}
	public ImportExportType getType() {
		return m_type;
	}
	public ILocalIdentifier getId() {
		return m_id;
	}
	@Override
	public boolean equals(Object o) {
		// Equality and hash use only the id, so entries with the same id but different types count
		// as the same entry; ImportExports.add relies on this to skip duplicates.
		if( o == null) return false;
		
		if( !(o instanceof ImportExport) ) return false;
		
		ILocalIdentifier otherId = ((ImportExport) o).getId();
		return (m_id == null) ? otherId == null : m_id.equals(otherId);
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
		return result;
	}
	public void serialize(XMLWriter writer,String tagName) {
		writer.startTag(tagName);
		// getId() must be non-null here, since its serial form is written directly.
		writer.attribute(attObjId,  getId().toSerial());
		// The type is written with toString and read back with ImportExportType.fromString, so
		// these two must agree.
		writer.attribute(attType,   getType().toString());
		writer.endTag(tagName);
	}
	public void deserialize(XMLReader reader,XMLElement element) {
		this.m_id   = LocalIndex.createFromSerialForm(reader,element,attObjId);
		this.m_type = ImportExportType.fromString(reader.getAttribute(element, attType));
	}
	public static ImportExport createFromSerialForm(XMLReader reader,XMLElement element) {
		ImportExport export = new ImportExport();
		export.deserialize(reader, element);
		return export;
	}		
}
