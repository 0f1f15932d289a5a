/*
 * Reads a report element's grid placement from its col, colspan, row and rowspan properties, each
 * unboxed from an Integer property value.
 */
package com.sap.sharedobjects.webi.builder.layout;

import com.businessobjects.rebean.wi.internal.rom.IReportElement;
import com.sap.sharedobjects.interfaces.layout.ILayoutElementAdapter;

/**
 * Adapts rom reportelement to generic import
 *
 */
public class RomElementAdapter implements ILayoutElementAdapter<IReportElement> {

	public int getCol(IReportElement element) {

		// A property value that is not an Integer makes the cast throw ClassCastException.
		return ((Integer)element.getPropertyByName("col").getValue()).intValue();
	}

	public int getColspan(IReportElement element) {
		return ((Integer)element.getPropertyByName("colspan").getValue()).intValue();
	}

	public int getRow(IReportElement element) {
		return ((Integer)element.getPropertyByName("row").getValue()).intValue();
	}

	public int getRowspan(IReportElement element) {
		return ((Integer)element.getPropertyByName("rowspan").getValue()).intValue();
	}

}
