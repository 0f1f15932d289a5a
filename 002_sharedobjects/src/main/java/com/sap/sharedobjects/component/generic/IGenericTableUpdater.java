package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.interfaces.IExpressionRef;

/**
 * Describes a wrapper that allows to manipulate/update a table
 */
public interface IGenericTableUpdater {
	IGenericTable getGenericTable();

	/**
	 * row and col are positions inside targetZone; the created cell is returned.
	 */
	ILayoutCell insertCell(ILayoutZone targetZone, int row, int col);

	void updateCell(ILayoutCell targetCell, IExpressionRef newExpression);
}
