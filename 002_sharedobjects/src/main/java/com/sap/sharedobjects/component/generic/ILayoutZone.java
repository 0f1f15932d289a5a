package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.interfaces.IObjectWithId;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.LayoutZoneType;
import com.sap.sharedobjects.model.serial.ISerializer;

import java.util.List;

/**
 * Represents a visual zone in a table/page. This zone corresponds to a sub-zone
 * of the page, that can be freely positinned and resized in the page.
 * 
 */
public interface ILayoutZone extends IObjectWithId, ICheckIntegrity, ISerializer {
	IStyleRef getStyle();

	IZoneDescRef getZone();

	LayoutZoneType getZoneType();

	/**
	 * Returns the number of rows in this zone
	 * 
	 * @return a count &gt; 0
	 */
	int getRowCount();

	/**
	 * Returns a row in the zone
	 * 
	 * @param nIndex [0..count-1]
	 * @return an ILayoutRow
	 */
	ILayoutRow getRow(int nIndex);

	/**
	 * Cells seen on rowIndex, which can include cells spanning down from earlier rows, unlike
	 * getRow().
	 */
	List<ILayoutCell> getVisualRow(int rowIndex);

	/**
	 * Finds the row that holds the given cell.
	 */
	ILayoutRow getCellRow(ILayoutCell c);

	boolean hasCoordHints();

	/**
	 * Minimum coordinates are 0,0 when the builder did not set them.
	 */
	int getXMin();

	int getYMin();

	int getZoneWidth();

	int getZoneHeight();
}
