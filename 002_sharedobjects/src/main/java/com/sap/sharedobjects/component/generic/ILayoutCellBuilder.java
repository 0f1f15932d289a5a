package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.interfaces.layout.IBuilder;

/**
 * Describes a cell to be build as part of a row
 */
public interface ILayoutCellBuilder extends ICellBuilder, IBuilder<ILayoutCell> {

	/**
	 * Sets the column span for the cell
	 * 
	 * @param nColSpan number of cols
	 */
	void setColSpan(int nColSpan);

	/**
	 * Sets the row span for the cell
	 * 
	 * @param nRowspan number of rows
	 */
	void setRowSpan(int nRowspan);
}
