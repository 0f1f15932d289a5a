/*
 * Import list, written as an "imports" element holding "import" children.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.IReference;

public class Imports extends ImportExports {
	public final static String tagName = "imports";
	public final static String itemTagName = "import";
	
	/**
	 * Records only non-null references marked as imported; all others are ignored.
	 */
	public void add(final IReference ref) {
		if( ref != null && ref.isImported() ) {
			add(new ImportExport(ref.getType(),ref.getID()));
		}
	}
	@Override
	protected String getTagName() {
		return tagName;
	}
	@Override
	protected String getItemTagName() {
		return itemTagName;
	}
}
