/*
 * Column-oriented, read-only access to one zone's data: its description, its row and column
 * counts, each column's expression, and a column's values as one array.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;

public interface IFlowAccessor
{
	public IZoneDesc getDescription ();
	// Rows
    public int getRowCount();
    // Columns
    public int getColumnCount ();
    public IExpressionRef getColumnExpression (int index);
    public Object getColumnData (int index);
}
