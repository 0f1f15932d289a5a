/*
 * Keeps a duplicate-free list of import or export entries and writes it as one container element
 * with one child per entry, with the tag names supplied by the subclass. Reading for major version
 * 1 walks the children and builds an entry from each child with the item tag. Each entry is added
 * through add, so repeated ids collapse.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;

public abstract class ImportExports implements ISerializer {
	/**
	 * Insertion order is kept, and it is the order written out.
	 */
	private ArrayList<ImportExport> m_items = new ArrayList<ImportExport>();
	
	public void add(final ImportExport obj) {
		// contains uses ImportExport.equals in a linear scan that compares ids only.
		if( !m_items.contains(obj) ) {
			m_items.add(obj);
		}
	}
	/**
	 * Returns the live list, not a copy, so changes made by callers affect what serialize writes.
	 */
	public ArrayList<ImportExport> getArray() {
		return m_items;
	}
	protected abstract String getTagName();
	protected abstract String getItemTagName();

	@Override
	public void serialize(XMLWriter writer) {
		writer.startTag(getTagName());
		
		for(ImportExport item:m_items) {
			item.serialize(writer, getItemTagName());
		}
		
		writer.endTag(getTagName());
	}
	public void deserialize(XMLReader reader,XMLElement element,Version version) {
		switch( version.major() ) {
		case 1: 
			readV1(reader,element);
			return;
		}
		// Any major version other than 1 raises a LoadException.
		throw SOException.make(SharedObjectMessageKeys.LoadException);
	}
	
	private final void readV1(XMLReader reader,XMLElement element) {

		XMLElement childImport = reader.firstChild(element);
		while( childImport != null ) {
			if( getItemTagName().equals( childImport.getName() ) ) {
				ImportExport obj = ImportExport.createFromSerialForm(reader, childImport);
				add(obj);
			}
			childImport = reader.nextSibling(childImport);
		}
	}
}
