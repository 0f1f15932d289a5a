package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.model.serial.ISerializer;

import java.util.List;

/**
 * Represents a row for the cells. Cells are not appeding with rows, as they can
 * stem over several rows
 * 
 */
public interface ILayoutRow extends ICheckIntegrity, ISerializer {
	IStyleRef getStyle();

	int getCellCount();

	/**
	 * col indexes this row's own cell list. That index can differ from the zone-level getCol()
	 * once spans shorten rows.
	 */
	ILayoutCell getCell(int col);

	List<ILayoutCell> getCells();
}
