/*
 * Holds one zone of a generic table layout: its type, its style and zone references, optional
 * minimum coordinates and an ordered list of rows whose cells span columns and rows. Each added
 * row also goes into a LayoutSlicer, which answers visual-row, width and height queries.
 * Separately, updateCellsCoords places every cell on a grid and reports whether the spans tile a
 * rectangle. The zone round-trips through XML as a "tz" element, and reading rebuilds rows, slicer
 * and coordinates in that order.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.component.generic.ILayoutCell;
import com.sap.sharedobjects.component.generic.ILayoutRow;
import com.sap.sharedobjects.component.generic.ILayoutZone;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.LayoutZoneType;
import com.sap.sharedobjects.interfaces.layout.ILayoutElementAdapter;
import com.sap.sharedobjects.interfaces.layout.ILayoutSlicer;
import com.sap.sharedobjects.model.LocalIndex;
import com.sap.sharedobjects.model.StyleRef;
import com.sap.sharedobjects.model.ZoneRef;
import com.sap.sharedobjects.model.layout.LayoutSlicer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.List;

public class LayoutZone implements ILayoutZone {


	private ILocalIdentifier m_localId = null;
	private LayoutZoneType m_type = LayoutZoneType.UNKNOWN;
	private IStyleRef m_styleRef = null;
	private IZoneDescRef m_zoneRef = null;
	private ArrayList<ILayoutRow> m_rows = new ArrayList<ILayoutRow>();
	/**
	 * Kept in step with m_rows: addRow feeds it one row at a time, and sync rebuilds it from the
	 * full list.
	 */
	private ILayoutSlicer<ILayoutCell> m_layoutSlicer = new LayoutSlicer<ILayoutCell>(
			new CellElementAdapter());
	/**
	 * Set only by setMinCoords or when a read zone carries x or y; until then both minima stay -1
	 * and serialize omits x and y.
	 */
	private boolean m_withCoords = false;
	private int m_xmin = -1;
	private int m_ymin = -1;

	/**
	 * Gives the slicer each cell's column and row spans; the column and row queries return -1 for
	 * every cell.
	 */
	private class CellElementAdapter implements
			ILayoutElementAdapter<ILayoutCell> {
		public int getColspan(ILayoutCell element) {
			return element.getColSpan();
		}

		public int getRowspan(ILayoutCell element) {
			return element.getRowSpan();
		}

		public int getCol(ILayoutCell element) {
			return -1;
		}

		public int getRow(ILayoutCell element) {
			return -1;
		}

	}

	private LayoutZone() {
		// make sure using serialization
	}

	public LayoutZone(ILocalIdentifier id) {
		m_localId = id;
	}

	protected void setStyle(IStyleRef style) {
		m_styleRef = style;
	}

	protected void setZone(IZoneDescRef zone) {
		m_zoneRef = zone;
	}

	protected void setType(LayoutZoneType type) {
		m_type = type;
	}

	/**
	 * The slicer receives the row's cells together with the row, so both keep the same order.
	 */
	protected void addRow(ILayoutRow row) {
		m_rows.add(row);
		m_layoutSlicer.addRowToFlowLayout(row.getCells());
	}

	/**
	 * Replays every row into a new slicer so it reflects the rows' current cells, not those seen
	 * at addRow time, then recomputes coordinates without checking the result.
	 */
	protected void sync() {
		m_layoutSlicer = new LayoutSlicer<ILayoutCell>(new CellElementAdapter());
		for (ILayoutRow row : m_rows) {
			m_layoutSlicer.addRowToFlowLayout(row.getCells());
		}
		updateCellsCoords();
	}

	/**
	 * Fails while the type is still the default UNKNOWN, when any row fails its own check, or when
	 * the slicer reports a problem; placement is not rerun here.
	 */
	public boolean checkIntegrity() {
		if (m_type == LayoutZoneType.UNKNOWN)
			return false;

		for (ILayoutRow item : m_rows) {
			if (!item.checkIntegrity())
				return false;
		}
		if (!m_layoutSlicer.checkIntegrity())
			return false;

		return true;
	}
	public ILocalIdentifier getID() {
		return m_localId;
	}

	public IStyleRef getStyle() {
		return m_styleRef;
	}

	public IZoneDescRef getZone() {
		return m_zoneRef;
	}

	public LayoutZoneType getZoneType() {
		return m_type;
	}

	public int getRowCount() {
		return m_rows.size();
	}

	public ILayoutRow getRow(int index) {
		return m_rows.get(index);
	}

	public List<ILayoutCell> getVisualRow(int index) {
		return m_layoutSlicer.getVisualRow(index);
	}

	public ILayoutRow getCellRow(ILayoutCell cell) {
		for (ILayoutRow row : m_rows) {
			if (row.getCells().contains(cell)) {
				return row;
			}
		}


		return null;
	}

	public boolean hasCoordHints() {
		return m_withCoords;
	}

	public void setMinCoords(int x, int y) {
		m_withCoords = true;
		m_xmin = x;
		m_ymin = y;
	}

	public int getXMin() {
		return m_xmin;
	}

	public int getYMin() {
		return m_ymin;
	}

	public int getZoneWidth() {
		return m_layoutSlicer.getVisualWidth();
	}

	public int getZoneHeight() {
		return m_layoutSlicer.getVisualHeight();
	}

	public static final String tagName = "tz";
	private static final String attZoneType = "type";
	private static final String attX = "x";
	private static final String attY = "y";

	/**
	 * Writes id and type, then x and y only when hints are set, then the style and zone references
	 * when present, then each row as a child.
	 */
	public void serialize(XMLWriter writer) {

		writer.startTag(tagName);
		m_localId.serialize(writer);
		writer.attribute(attZoneType, m_type.toString());
		if (m_withCoords) {
			writer.attribute(attX, "" + m_xmin);
			writer.attribute(attY, "" + m_ymin);
		}

		if (m_styleRef != null) {
			m_styleRef.serializeRef(writer);
		}

		if (m_zoneRef != null) {
			m_zoneRef.serializeRef(writer);
		}

		for (ILayoutRow item : m_rows) {
			item.serialize(writer);
		}
		writer.endTag(tagName);
	}

	private void deserialize(IDefinition def, XMLReader reader,
			XMLElement element, Version version) {

		switch (version.major()) {

		case 1:
			readV1(def, reader, element, version);
			break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}

	}

	private final void readV1(IDefinition def, XMLReader reader,
			XMLElement element, Version version) {

		m_localId = LocalIndex.createFromSerialForm(reader, element);
		m_type = LayoutZoneType.fromString(reader.getAttribute(element,
				attZoneType));
		m_styleRef = StyleRef.createFromSerialForm(def, reader, element);
		m_zoneRef = ZoneRef.createFromSerialForm(def, reader, element);
		// An attribute counts as absent when it reads as empty. Hints turn on if either is present
		// and the absent one defaults to 0, so x=5 alone gives minima (5, 0).
		if ((!"".equals(reader.getAttribute(element, attX)))
				|| (!"".equals(reader.getAttribute(element, attY)))) {
			m_withCoords = true;
			m_xmin = 0;
			m_ymin = 0;
			if (!"".equals(reader.getAttribute(element, attX)))
				m_xmin = Integer.parseInt(reader.getAttribute(element, attX));
			if (!"".equals(reader.getAttribute(element, attY)))
				m_ymin = Integer.parseInt(reader.getAttribute(element, attY));
		}

		XMLElement childRow;

		// Only children named "tr" become rows. Coordinates are placed once all rows are in.
		for (childRow = reader.firstChild(element); childRow != null; childRow = reader
				.nextSibling(childRow)) {

			if ("tr".equals(childRow.getName())) {
				LayoutRow row = LayoutRow.createFromSerialForm(def, reader,
						childRow, version);
				addRow(row);
			}


		}
		updateCellsCoords();
	}

	public static LayoutZone createFromSerialForm(XMLReader reader,
			XMLReader.XMLElement element, IDefinition def, Version version) {
		LayoutZone obj = new LayoutZone();
		obj.deserialize(def, reader, element, version);
		return obj;
	}

	private int _getZoneWidth() {
		int sz = 0;
		if (getRowCount() != 0) {
			int pos;
			ILayoutRow row = getRow(0);
			for (pos = 0; pos < row.getCellCount(); pos++) {
				ILayoutCell cell = row.getCell(pos);
				sz += cell.getColSpan();
			}
		}
		return sz;
	}

	/**
	 * Places cells in reading order, with cols holding each column's filled height; grid width is
	 * the sum of the first row's colspans. Returns false if the spans don't tile a rectangle or
	 * any step throws. Example: first-row cells 1x2 and 2x1 give width 3, land at (0,0) and (1,0),
	 * and leave cols [2,1,1]. The next row starts at column 1, so a 2x1 cell lands at (1,1) and
	 * cols become [2,2,2].
	 */
	public boolean updateCellsCoords() {
		try {
			int width = _getZoneWidth();
			int[] cols;
			cols = new int[width];
			for (int pos = 0; pos < width; pos++)
				cols[pos] = 0;

			for (int iRow = 0; iRow < getRowCount(); iRow++) {
				ILayoutRow row = getRow(iRow);
				int iCell;
				int logicalCol = 0;
				// Each row starts at the leftmost column with the smallest filled height, and all
				// its cells share that row index.
				int logicalRow = cols[logicalCol];

				for (int i = 1; i < width; i++)
					if (logicalRow > cols[i]) {
						logicalCol = i;
						logicalRow = cols[logicalCol];
					}
				for (iCell = 0; iCell < row.getCellCount(); iCell++) {

					ILayoutCell cell = row.getCell(iCell);

					int wCell = cell.getColSpan();
					int hCell = cell.getRowSpan();

					LayoutCell theCell = (LayoutCell) cell;


					if (hCell < 1 || wCell < 1)
						throw new RuntimeException("Invalid WOB");

					// Skips columns already filled past this row by taller cells above; running
					// off the right edge means the row has too many cells.
					while (cols[logicalCol] != logicalRow) {
						logicalCol++;
						if (logicalCol == width)
							throw new RuntimeException("Invalid WOB");
					}
					theCell.setCoords(logicalCol, logicalRow);

					if (logicalCol + wCell > width)
						throw new RuntimeException("Invalid WOB");

					// Every column the cell covers must be free at this row, and each is then
					// filled down by the cell's rowspan.
					do {
						if (cols[logicalCol] != logicalRow)
							throw new RuntimeException("Invalid WOB");
						cols[logicalCol] += hCell;
						logicalCol++;
					} while (--wCell > 0);
				}
			}

			// All columns must end at the same height. With no rows the width is 0 and reading
			// cols[0] throws, so an empty zone returns false.
			int height = cols[0];
			for (int pos = 1; pos < width; pos++)
				if (cols[pos] != height)
					throw new RuntimeException("Invalid WOB");
		} catch(RuntimeException t) {
			return false;
		}

		return true;
	}
}
