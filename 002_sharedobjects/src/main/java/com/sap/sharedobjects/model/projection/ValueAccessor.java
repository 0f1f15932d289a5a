/*
 * Gives access to one column of zone data, fixed by an expression index, across all its row
 * instances. Values are fetched by row position or through the zone's row index, and the column's
 * expression and datatype come from the zone descriptor. Each call reads through to the zone data,
 * so the accessor holds no copy of the values.
 */
package com.sap.sharedobjects.model.projection;

import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IValueAccessor;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.interfaces.projection.IZoneDataRow;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.dataflow.IFlowAccessor;

public class ValueAccessor implements IValueAccessor {
	
	private IZoneData 	m_data;
	/**
	 * Column position of the expression inside each zone row and in the zone descriptor.
	 */
	private int 		m_index;
	
	public ValueAccessor (IZoneData data, int index)
	{
		m_data = data;
		m_index = index;
	}

	@Override
	public IZoneData getZoneData() {

		return m_data;
	}
	
	private IZoneDesc getZoneDesc() {

		return m_data.getZoneDesc();
	}

	@Override
	public int getInstanceCount() {

		return m_data.getInstanceCount();
	}

	@Override
	public IExpressionValue getInstance(int pos) {

		// Positional lookup: row pos, column m_index.
		return m_data.getValue (pos, m_index);
	}

	@Override
	public IExpressionValue getIndexedInstance(int index) {
		// Index lookup returns null when there is no zone data or when no row matches the index.
		if (m_data == null)
		{
			return null;
		}
		IZoneDataRow row = m_data.getInstanceUsingIndex (index);
		if (row == null)
		{
			return null;
		}
		return row.getValueAt (m_index);
	}

	@Override
	public IExpressionRef getExpression() {

		return getZoneDesc().getExpression (m_index);
	}

	@Override
	public ExpressionDatatype getDatatype() {

		// A datatype from the expression's description takes priority, and the zone descriptor's
		// datatype for this column is used only when the description is null.
		IExpressionDescription desc = getExpression().getDescription ();
		if (desc != null)
		{
			return desc.getDatatype ();
		}
		return getZoneDesc().getDatatype (m_index);
	}

	@Override
	public Object getColumnData() {

		// A fresh flow accessor is created on every call to read the raw column data.
		IFlowAccessor facc = getZoneData().createAccessor ();
		Object rawData = facc.getColumnData (m_index);
		return rawData;
	}
}
