/*
 * Edits an existing generic table in place. insertCell places a new cell with a fresh local index
 * into a zone row, updateCell replaces a cell's expression, and complete runs sync on every zone.
 * It writes straight into the live cell list of each row.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.component.generic.IGenericTable;
import com.sap.sharedobjects.component.generic.IGenericTableUpdater;
import com.sap.sharedobjects.component.generic.ILayoutCell;
import com.sap.sharedobjects.component.generic.ILayoutRow;
import com.sap.sharedobjects.component.generic.ILayoutZone;
import com.sap.sharedobjects.interfaces.IDefinitionBuilder;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IObjectUpdater;

public class GenericTableUpdater implements IGenericTableUpdater, IObjectUpdater
{
	private IGenericTable m_table = null;
	private IDefinitionBuilder m_defBuilder = null;
	
	
	public GenericTableUpdater(IDefinitionBuilder def, IGenericTable table)
	{
		m_defBuilder = def;
		m_table = table;
	}
	
	public IGenericTable getGenericTable()
	{
		return m_table;
	}
	
	public ILayoutCell insertCell(ILayoutZone zone, int row, int col)
	{
		ILayoutRow layoutrow = zone.getRow(row);
		
		// Each inserted cell gets its own identifier from the definition builder.
		ILayoutCell cell = new LayoutCell(m_defBuilder.createLocalIndex());
		
		// Row and col are zero-based list indexes, and the list is the row's backing list, so add
		// shifts later cells right. With three cells and col 1, the old cells 1 and 2 move to 2
		// and 3. A col equal to the size appends, and a larger col throws
		// IndexOutOfBoundsException.
		layoutrow.getCells().add(col, cell);
		
		return cell;
	}
	
	/**
	 * The cell must be a LayoutCell, because the cast is what reaches its package-level setter;
	 * any other implementation throws ClassCastException.
	 */
	public void updateCell(ILayoutCell cell, IExpressionRef expr)
	{
		((LayoutCell)cell).setExpression(expr);
	}

	@Override
	public void complete() {
		// Every zone must be a LayoutZone; sync runs on each one in index order.
		for (int i=0; i<m_table.getZoneCount(); ++i)
		{
			LayoutZone zone = (LayoutZone) m_table.getZone(i);
			zone.sync();
		}
		
	}

}
