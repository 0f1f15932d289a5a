/*
 * Presents one zone's data as a table of columns. Row count comes from the zone data and column
 * count from the zone's description. Each column's values are returned as a single array chosen by
 * the column's datatype: double[] for NUMERIC and formatted String[] for STRING.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.projection.IExpressionValueNumeric;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;

/**
 * This class provides methods to access a flow.
 */
public class FlowAccessor implements IFlowAccessor
{
	private IZoneData m_flow = null;
	private IZoneDesc m_desc = null;

	/**
	 * The description is cached once here for column counts and expressions, while
	 * getDescription() asks the flow again; a null flow throws NullPointerException.
	 */
	public FlowAccessor (IZoneData flow)
	{
		m_flow = flow;
		m_desc = flow.getZoneDesc();
	}

	@Override
	public IZoneDesc getDescription ()
	{
		return m_flow.getZoneDesc ();
	}

    @Override
	public int getRowCount ()
	{
		return m_flow.getDataRowCount();
	}

    @Override
	public int getColumnCount ()
	{
		return m_desc.getExpressionCount();
	}

	@Override
	public IExpressionRef getColumnExpression (int index)
	{
		return m_desc.getExpression(index);
	}

	@Override
	public Object getColumnData (int index)
	{
		int rowCount = getRowCount ();
		// With no rows, null is returned rather than an empty array.
		if (rowCount == 0)
			return null;

		IExpressionDescription desc = getColumnExpression(index).getDescription();

		// The datatype is taken from the expression's description, falling back to the zone's
		// per-column datatype when the description is null.
		ExpressionDatatype dt;
		if (desc != null)
			dt = desc.getDatatype();
		else
			dt = m_desc.getDatatype(index);

		switch (dt)
		{
		case NUMERIC:
			return getDataDouble (index);
		case STRING:
			return getDataString (index);
		// Any datatype other than NUMERIC or STRING throws, so new types need a case and a reader
		// here.
		default:
			throw new RuntimeException ("Data type not implemented yet");
		}
	}

	private Object getDataString (int index)
	{
		int rowCount = getRowCount ();
		if (rowCount == 0)
			return null;

		String[] array = new String[rowCount];
		for( int row = 0; row < rowCount; ++row )
		{
			// Cells are read as formatted text, not raw values.
			String value = m_flow.getValue(row, index).getFormattedValue();
			array[row] = value;
		}
		return array;
	}

	private Object getDataDouble (int index)
	{
		int rowCount = getRowCount ();
		if (rowCount == 0)
			return null;

		double[] array = new double[rowCount];
		for( int row = 0; row < rowCount; ++row )
		{
			// Each cell must be numeric for this cast; for example, a 3-row zone gives a double[3]
			// of raw values.
			double value = ((IExpressionValueNumeric)m_flow.getValue(row, index)).getRawDouble();
			array[row] = value;
		}
		return array;
	}

}
