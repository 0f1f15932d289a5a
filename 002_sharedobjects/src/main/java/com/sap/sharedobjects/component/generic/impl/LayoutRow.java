/*
 * Holds one table row as an optional style ref and an ordered list of cells. Cells are appended by
 * cell builders or by readV1, and getCells exposes the list as it is, so callers can insert into
 * it. serialize writes a tr element with the style ref and each cell's own cell element.
 * createFromSerialForm reads them back, keeping only children named cell.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.component.generic.ILayoutCell;
import com.sap.sharedobjects.component.generic.ILayoutRow;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.model.StyleRef;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.List;

public class LayoutRow implements ILayoutRow
{
	private IStyleRef m_styleRef = null;
	/**
	 * Backing list returned by getCells; any change made through that list changes the row.
	 */
	private ArrayList<ILayoutCell> m_cells = new ArrayList<ILayoutCell>();
	
	public static final String tagName = "tr";
	
	protected LayoutRow()
	{
	}

	public void setStyle(IStyleRef style)
	{
		m_styleRef = style;
	}
	
	@Override
	public IStyleRef getStyle()
	{
		return m_styleRef;
	}
	
	public void addCell(ILayoutCell cell)
	{
		m_cells.add(cell);
	}

	@Override
	public boolean checkIntegrity() {
		// Fails at the first failing cell; an empty row passes.
		for (ILayoutCell item : m_cells)
			if (!item.checkIntegrity()) return false;
		
		return true;
	}
	
	@Override
	public int getCellCount()
	{
		return m_cells.size();
	}
	
	@Override
	public ILayoutCell getCell(int index)
	{
		// Throws IndexOutOfBoundsException for an index outside 0 to getCellCount() - 1.
		return m_cells.get(index);
	}

	@Override
	public List<ILayoutCell> getCells() {
		// Returns the live list, not a copy; GenericTableUpdater inserts cells into it directly.
		return m_cells;
	}
	
	public void serialize(XMLWriter writer) {
		writer.startTag(tagName);
		{
			if (m_styleRef != null) {
				m_styleRef.serializeRef(writer);
			}
			for (ILayoutCell item : m_cells) {
				// Each cell writes its own cell element, which readV1 looks for by tag name.
				item.serialize(writer);
			}
		}
		writer.endTag(tagName);
	}
	
	private void deserialize(IDefinition def, XMLReader reader, XMLElement element, Version version) {
		// Major 1 with any minor is read by readV1; other majors throw a load exception.
		switch (version.major()) {
		case 1:
			readV1(def, reader, element, version);
			break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
	}

	private final void readV1(IDefinition def, XMLReader reader, XMLElement elem, Version version) {
		m_styleRef = StyleRef.createFromSerialForm(def, reader, elem);
		XMLElement childCell = reader.firstChild(elem);
		while (childCell != null) {
			// Children with other names are skipped, and the cells that are read keep their
			// document order.
			if (LayoutCell.tagName.equals(childCell.getName())) {
				LayoutCell cell = LayoutCell.createFromSerialForm(def, reader, childCell, version);
				addCell(cell);
			}
			
			childCell = reader.nextSibling(childCell);
		}
	}
	
	public static LayoutRow createFromSerialForm(IDefinition def, XMLReader reader, XMLElement element, Version version) {
		LayoutRow obj = new LayoutRow();
		obj.deserialize(def, reader,  element,  version);
		return obj;
	}
}
