package com.sap.sharedobjects.model;

import com.sap.sharedobjects.component.generic.ILayoutCell;
import com.sap.sharedobjects.component.generic.ILayoutRow;
import com.sap.sharedobjects.component.generic.ILayoutZone;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.ILayoutCellInstance;
import com.sap.sharedobjects.interfaces.ILayoutIterator;
import com.sap.sharedobjects.interfaces.IValueAccessor;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Groups the top-level zones into layout rows by Y position and sorts each row by X. Each next()
 * returns an iterator over the cells of one visual row. Row and data positions live in this
 * object, so the row iterators must be used one after another.
 */
public class LayoutIterator implements ILayoutIterator {

	private Bag						_bag				= null;		// context
	private List<ILayoutZone>		_layoutZones		= null;		// all top-level zones - which may have fixed row.col position
																	// (X,Y)
	private ZoneDataIterator		_dataIterator		= null;		// Iterator of Data (instances) to be displayed -
	// - incremented at zone-end
	private List<List<ZoneInfo>>	_orderedLayout		= null;		// organized Layout OUT
	private int						_visualRow			= 0;		// number of rows displayed (from first row)
	private int						_visualRowInWob		= 0;		// row WITHIN a WOB
	private int						_orderedLayoutRow	= 0;		// current orderedLayout row

	private class ZoneInfo {
		private ILayoutZone						_lz								= null;	// top-level zone in layout (starter of row)
		private IZoneData						_zoneData						= null;	// - to iterate data (connection to)
		private IZoneDesc						_zoneDesc						= null;	// needed for accessing data for header
		private Map<ILayoutCell, IValueAccessor>	_dataAccessor					= null;	// all data which can be
		// addressed here ( conn
		// dataID to index in result)
		private int								_instanceCountPerVisualRow		= 0;	// count of zone instances per
																						// row
		private int								_currentCountPerVisualRow		= 0;	// during output - counts
																						// produced cells
		private int								_lastIndex						= 0;	// last index of this zone
	}

	private class ZoneDataIterator {

		/**
		 * Slot 0 holds every zone type other than BODY, RB and CB. That slot never advances,
		 * getIndex returns 0 for it, and its zone end always counts as reached.
		 */
		private static final int			ZONEGROUPCOUNT			= 4; // 0 for all others
		private Integer[]				_curInstance			= null;		// current index for each major zone type
		// (others, body, rowbody, colbody)
		private Integer[]				_curInstanceAtRowStart	= null;		// for a row, the current index of
		// each zone type at row start

		private int ZONETYPE2INDEX(ZoneInfo z) {
			switch (z._lz.getZoneType()) {
				case BODY:
					return 1;
				case RB:
					return 2;
				case CB:
					return 3;
				default:
					break;
			}
			return 0;
		}

		private ZoneDataIterator() {
			_curInstance = new Integer[ZONEGROUPCOUNT];
			_curInstanceAtRowStart = new Integer[ZONEGROUPCOUNT];
			for (int i = 0; i < ZONEGROUPCOUNT; i++) {
				_curInstance[i] = 0;
				_curInstanceAtRowStart[i] = 0;
			}
		}

		/**
		 * Records the indexes at the start of a WOB. reset() restores them, so every visual row
		 * inside a WOB reads the same data instances.
		 */
		private void mark() {
			for (int i = 0; i < ZONEGROUPCOUNT; i++) {
				_curInstanceAtRowStart[i] = _curInstance[i];
			}
		}

		private void reset() {
			for (int i = 0; i < ZONEGROUPCOUNT; i++) {
				_curInstance[i] = _curInstanceAtRowStart[i];
			}
		}

		/**
		 * @return data index to be used for a layout cell instance
		 */
		private int getIndex(ZoneInfo z) {
			int zoneIndex = ZONETYPE2INDEX(z);
			if (zoneIndex > 0) {
				return _curInstance[zoneIndex];
			}
			return 0;
		}

		/**
		 * Compared before forward() in next(), so it tells whether the instance just output was
		 * the zone's last one, or an empty slot after it that fills the last visual row.
		 */
		private boolean isZoneEndReached(ZoneInfo z) {
			int zoneIndex = ZONETYPE2INDEX(z);
			if (zoneIndex > 0) {
				return _curInstance[zoneIndex].intValue() >= z._lastIndex;
			}
			return true;
		}

		private void forward(ZoneInfo z) {
			int zoneIndex = ZONETYPE2INDEX(z);
			if (zoneIndex > 0) {
				_curInstance[zoneIndex] = _curInstance[zoneIndex] + 1;
			}
		}
	}

	private class RowComparator implements Comparator<List<ZoneInfo>> {
		/*
		 * (non-Javadoc)
		 *
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(List<ZoneInfo> o1, List<ZoneInfo> o2) {
			// A YMin of -1 means the row is not fixed, so the zone type's default Y is used
			// instead. This is the same key the constructor grouped by, so the first zone stands
			// for the whole row.
			int y1 = o1.get(0)._lz.getYMin();
			if (y1 == -1) {
				y1 = o1.get(0)._lz.getZoneType().getY();
			}
			int y2 = o2.get(0)._lz.getYMin();
			if (y2 == -1) {
				y2 = o2.get(0)._lz.getZoneType().getY();
			}
			return y1 - y2;
		}
	}

	private class ColComparator implements Comparator<ZoneInfo> {
		/*
		 * (non-Javadoc)
		 *
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(ZoneInfo o1, ZoneInfo o2) {
			// An XMin of -1 means the column is not fixed, so the zone type's default X is used
			// instead.
			int x1 = o1._lz.getXMin();
			if (x1 == -1) {
				x1 = o1._lz.getZoneType().getX();
			}
			int x2 = o2._lz.getXMin();
			if (x2 == -1) {
				x2 = o2._lz.getZoneType().getX();
			}
			return x1 - x2;
		}
	}

	public class LayoutCellInstance implements ILayoutCellInstance {

		private IZoneDesc		_zone			= null;	// zone (description)
		private ILayoutZone		_layoutZone		= null;	// (first level) layout zone
		private ILayoutRow		_layoutRow		= null;	// layout row
		private ILayoutCell		_layoutCell		= null;	// layout cell
		private IExpressionValue	_value			= null;	// for this cell instance

		@Override
		public IZoneDesc getZoneDesc() {
			return _zone;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see com.sap.sharedobjects.interfaces.ILayoutCellInstance#getLayoutZone()
		 */
		@Override
		public ILayoutZone getLayoutZone() {
			return _layoutZone;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see com.sap.sharedobjects.interfaces.ILayoutCellInstance#getLayoutCell()
		 */
		@Override
		public ILayoutCell getLayoutCell() {
			return _layoutCell;
		}

		/**
		 * @return the _layoutRow
		 */
		@Override
		public ILayoutRow getLayoutRow() {
			return _layoutRow;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see com.sap.sharedobjects.interfaces.ILayoutCellInstance#getValue()
		 */
		@Override
		public IExpressionValue getValue() {
			return _value;
		}

		/**
		 *
		 * @param z
		 *            - zone found - can be null
		 * @param lz
		 *            - zone in layout
		 * @param lr
		 *            - row in the layout
		 * @param lc
		 *            - cell in the layout
		 * @param v
		 *            - value of the expression
		 */
		protected LayoutCellInstance(IZoneDesc z, ILayoutZone lz, ILayoutRow lr, ILayoutCell lc, IExpressionValue v) {
			_zone = z;
			_layoutZone = lz;
			_layoutRow = lr;
			_layoutCell = lc;
			_value = v;
		}
	}

	private class FullLayoutRowIterator implements Iterator<ILayoutCellInstance> {

		private int				_visualCol				= 0;					// number of values displayed (from first row)
		private int				_visualColInWob			= 0;					// column within a WOB
		private int				_orderedLayoutCol		= 0;					// current zone in row
		List<ZoneInfo>			_currentOrderedLayoutRow	= null;					// current row

		private FullLayoutRowIterator() {
			// Requires the outer hasNext() to be true; otherwise the get() fails.
			_currentOrderedLayoutRow = _orderedLayout.get(_orderedLayoutRow);
			for (ZoneInfo zoneInfo : _currentOrderedLayoutRow) {
				// Counts are per visual row, so each new row iterator starts them again from 0.
				zoneInfo._currentCountPerVisualRow = 0; // init - fill zones per row
			}
		}

		@Override
		public boolean hasNext() {
			// Stays true while any zone in the row has produced fewer instances than its per-row
			// count.
			boolean hasNext = false;
			for (ZoneInfo zoneInfo : _currentOrderedLayoutRow) {
				if (zoneInfo._currentCountPerVisualRow < zoneInfo._instanceCountPerVisualRow) {
					hasNext = true;
				}
			}
			return hasNext;
		}

		@Override
		public ILayoutCellInstance next() {

			ZoneInfo currentZone = _currentOrderedLayoutRow.get(_orderedLayoutCol);
			List<ILayoutCell> visualRow = currentZone._lz.getVisualRow(_visualRowInWob);
			// A null cell or a cell without an accessor yields null. LayoutRowIterator skips
			// those.
			ILayoutCell cell = visualRow.get(_visualColInWob);
			ILayoutCellInstance output = null;
			if (cell != null) // valid value
			{
				IValueAccessor accessor = currentZone._dataAccessor.get(cell);
				if (accessor != null) // null - no data assigned
				{
					IExpressionValue value = accessor.getIndexedInstance(_dataIterator.getIndex(currentZone));
					output = new LayoutCellInstance(currentZone._zoneDesc, currentZone._lz, currentZone._lz.getCellRow(cell), cell, value); // create and return
																										// value
				}
			}
			_visualCol++;
			_visualColInWob++;
			// A zone instance is done once every column of its visual row within the WOB has been
			// produced. Only then are the count and the data index moved on.
			if (_visualColInWob == visualRow.size()) // end of row in Wob
			{
				_visualColInWob = 0;
				currentZone._currentCountPerVisualRow++;
				// Must be read before forward(), or it would describe the next instance instead.
				boolean zoneEndReached = _dataIterator.isZoneEndReached(currentZone);
				_dataIterator.forward(currentZone);

				// The zone still owes instances in this visual row. Jump to the first column whose
				// zone shares the main type and has data at the new index. If none qualifies, stay
				// on the current column.
				if (currentZone._currentCountPerVisualRow != currentZone._instanceCountPerVisualRow) {
					// The sentinel is never read, because idx is used only when a zone was found.
					final int IDX_MAX = -2;
					int idx = IDX_MAX; // column of the zone in this row serving the current data index
					// find a zone of the same main type which has data for the current index
					int index = _dataIterator.getIndex(currentZone);
					ZoneInfo found = null;
					int i1;
					for (i1 = 0; found == null && i1 < _currentOrderedLayoutRow.size(); i1++) {
						if (currentZone._zoneDesc != null && _currentOrderedLayoutRow.get(i1)._zoneDesc != null
								&& currentZone._zoneDesc.getType().getMainType() == _currentOrderedLayoutRow.get(i1)._zoneDesc
										.getType().getMainType()) {
							IZoneData zd = _currentOrderedLayoutRow.get(i1)._zoneData;
							if (zd != null) {
								if (zd.getInstanceUsingIndex(index) != null) {
									found = _currentOrderedLayoutRow.get(i1);
									// The loop increments i1 once more after a match, so the
									// column is captured here.
									idx = i1;
								}
							}
						}
					}
					// here we know, which zone should be served now
					if (found != null) {
						_orderedLayoutCol = idx;
					}

				} else {
					_orderedLayoutCol++;
					if (!hasNext()) {
						_visualRow++;
						_visualRowInWob++;
						// Once the zone height is reached the WOB is finished: mark the new start
						// indexes. Otherwise reset so the next visual row repeats the same
						// instances, and keep _orderedLayoutRow so the next outer next() serves
						// this layout row again.
						if (_visualRowInWob == currentZone._lz.getZoneHeight()) {
							_visualRowInWob = 0;
							// go to next row
							_dataIterator.mark();

							// Only the last zone handled in the row decides whether the layout
							// moves on.
							if (zoneEndReached) {
								_orderedLayoutRow++;
							} else {
								// idx in layouts cascade ...
								currentZone = _currentOrderedLayoutRow.get(0);
								int idx = _dataIterator.getIndex(currentZone);
								ZoneInfo found = null;
								int i1;
								for (i1 = 0; found == null && i1 < _orderedLayout.size(); i1++) {
									if (currentZone._zoneDesc != null && _orderedLayout.get(i1).get(0)._zoneDesc != null
											&& currentZone._zoneDesc.getType().getMainType() == _orderedLayout.get(i1).get(0)._zoneDesc
													.getType().getMainType()) {
										IZoneData zd = _orderedLayout.get(i1).get(0)._zoneData;
										if (zd != null) {
											if (zd.getInstanceUsingIndex(idx) != null) {
												found = _orderedLayout.get(i1).get(0);
												break;
											}
										}
									}
								}
								if (found != null) {
									// The break skips the loop increment, so i1 is the index of
									// the matching row.
									_orderedLayoutRow = i1;
								}
							}

						} else {
							_dataIterator.reset();
						}

					}
				}
			}
			return output;
		}

		@Override
		public void remove() {
		}
	}

	private class LayoutRowIterator implements Iterator<ILayoutCellInstance> {

		private FullLayoutRowIterator	_rowIterator	= null;
		private boolean					_hasNext		= true;
		private ILayoutCellInstance				_next			= null;

		/**
		 * Skips null cell instances. _hasNext turns false only when the row runs out without a
		 * non-null value.
		 */
		private void findNextValue() {
			_next = null;
			while (_rowIterator.hasNext() && _next == null) {
				_next = _rowIterator.next();
			}
			if (_next == null) {
				_hasNext = false;
			}
		}

		private LayoutRowIterator() {
			_rowIterator = new FullLayoutRowIterator();
			// Fetches ahead so hasNext() is correct before the first next(). Note that this
			// already moves the shared iteration state.
			findNextValue();
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.util.Iterator#hasNext()
		 */
		@Override
		public boolean hasNext() {
			return _hasNext;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.util.Iterator#next()
		 */
		@Override
		public ILayoutCellInstance next() {
			// Once the row is exhausted, next() returns null.
			ILayoutCellInstance current = _next;
			findNextValue();
			return current;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.util.Iterator#remove()
		 */
		@Override
		public void remove() {
		}

	}

	/**
	 * Prints the ordered layout structure to standard output.
	 */
	private void debug_struct() {
		for (List<ZoneInfo> row : _orderedLayout) {
			for (ZoneInfo col : row) {
				System.out.print("[" + col._lz.getID() + ", " + col._lz.getXMin() + "x" + col._lz.getYMin() + "]\t");
			}
			System.out.println("");
		}
	}

	/**
	 * @param bag
	 * @param zoneList
	 */
	public LayoutIterator(Bag bag, List<ILayoutZone> zoneList) {
		_bag = bag;
		_layoutZones = zoneList;
		// Keyed by row Y. HashMap order is unspecified, which is why the rows are sorted
		// afterwards.
		Map<Integer, List<ZoneInfo>> tmpOrderedLayout = new HashMap<Integer, List<ZoneInfo>>();

		_dataIterator = new ZoneDataIterator();

		for (ILayoutZone layoutZone : _layoutZones) {
			ZoneInfo zoneInfo = new ZoneInfo();
			zoneInfo._lz = layoutZone;
			zoneInfo._currentCountPerVisualRow = 0;
			zoneInfo._dataAccessor = new HashMap<ILayoutCell, IValueAccessor>();
			zoneInfo._zoneData = null;
			IGlobalIdentifier zoneGID = null;
			if (layoutZone.getZone() != null) {
				zoneGID = layoutZone.getZone().getGID();
				// findZone must resolve every referenced zone, because its result is used without
				// a check.
				zoneInfo._zoneDesc = _bag.findZone(zoneGID).getDescription();
			}
			// prepare data-results
			for (int i1 = 0; i1 < layoutZone.getRowCount(); i1++) {
				ILayoutRow row = layoutZone.getRow(i1);
				for (int j = 0; j < row.getCellCount(); j++) {
					ILayoutCell cell = row.getCell(j);
					IValueAccessor acc = null;
					IExpressionRef expr = cell.getExpression();
					if (expr != null) {
						acc = _bag.createValueAccessor(zoneInfo._zoneDesc, expr);
						if (acc != null) {
							// The zone data comes from the first cell that has an accessor. Later
							// cells are expected to address the same data.
							if (zoneInfo._zoneData == null) {
								zoneInfo._zoneData = acc.getZoneData();
							}
						}
					}
					// Cells with no expression or no accessor are stored as null, so next()
					// produces null for them.
					zoneInfo._dataAccessor.put(cell, acc);
				}
			}
			if (zoneInfo._zoneData != null) // might be null
			{
				zoneInfo._instanceCountPerVisualRow = zoneInfo._zoneData.getInstanceCountPerRow();
				zoneInfo._lastIndex = zoneInfo._zoneData.getLastIndex();
			} else {
				// A zone without data still produces one instance per visual row, and its end is
				// reached at once.
				zoneInfo._instanceCountPerVisualRow = 1;
				zoneInfo._lastIndex = 0;
			}

			Integer index = layoutZone.getYMin();
			if (index == -1) {
				// not fixed - use the position of the zone type
				index = layoutZone.getZoneType().getY();
			}
			List<ZoneInfo> row = tmpOrderedLayout.get(index);
			if (row == null) {
				row = new ArrayList<ZoneInfo>();
			}
			row.add(zoneInfo);
			tmpOrderedLayout.put(index, row);
		}

		// value - column fixed-> sort
		_orderedLayout = new ArrayList<List<ZoneInfo>>();
		for (List<ZoneInfo> row : tmpOrderedLayout.values()) {
			Collections.sort(row, new ColComparator()); // fixed x-position requested - sort by x
			_orderedLayout.add(row);
		}
		// key - row fixed -> sort
		Collections.sort(_orderedLayout, new RowComparator());
	}

	@Override
	public boolean hasNext() {
		return _orderedLayoutRow < _orderedLayout.size();
	}

	@Override
	public Iterator<ILayoutCellInstance> next() {
		// Every call builds a new row iterator that advances the shared positions, so the returned
		// iterators must be consumed in order.
		return new LayoutRowIterator();
	}

	@Override
	public void remove() {
	}

}
