package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IObjectWithId;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.enums.ContentType;
import com.sap.sharedobjects.model.serial.ISerializer;

/**
 * A cell placed by zone-level row and column, whose spans let it cover several grid slots.
 */
public interface ILayoutCell extends IObjectWithId, ICheckIntegrity, ISerializer {

	/*
	 * Position in the index - this value comes from the order in the parent zone
	 * and not from the order of the cell in the parent row (as columns span may
	 * change row length
	 */
	int getCol();

	/**
	 * Row position in the parent zone. With a row span the cell covers getRow() to
	 * getRow()+span-1, so row 2 with span 3 covers rows 2 to 4.
	 */
	int getRow();

	/*
	 * Number of columns occupied by this cell. Default to 1
	 */
	int getColSpan();

	/*
	 * Number of rows occupied by this cell. Default to 1. The number
	 * correspondong to the cells put below the curent row
	 */
	int getRowSpan();

	/* Optional style */
	IStyleRef getStyle();

	IExpressionRef getExpression();

	IExpressionDescription getExpressionDescription();

	ContentType getContentType();
}
