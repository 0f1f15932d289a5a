/*
 * Places elements on a grid of rows and columns, either at the fixed row, column and spans the
 * adapter reports or by flowing a batch into the first row that is short or has a gap. Every grid
 * cell an element covers holds the element plus the cell's offset from the element's top-left
 * corner. All readers require a rectangular, fully covered grid and return null or -1 otherwise.
 * The outcome of that check is cached in a flag, and every placement clears it.
 */
package com.sap.sharedobjects.model.layout;

import com.sap.sharedobjects.interfaces.layout.ILayoutElementAdapter;
import com.sap.sharedobjects.interfaces.layout.ILayoutSlicer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The internal Array List is filled by using a LayoutElementAdapter, which
 * delivers the position of each element inside the layout.
 * 
 * Therefore elements must know, which position they have inside a layout. This
 * is expressed by the col number and the row number. Each element occupies a
 * column of <colspan> columns and a row of <rowspan> rows.
 */
public class LayoutSlicer<T> implements ILayoutSlicer<T> {
	private ILayoutElementAdapter<T> _adapter = null;
	/**
	 * Outer list is rows, inner lists are columns; a null row or null cell marks a position no
	 * element covers.
	 */
	private ArrayList<ArrayList<PlaceHolder<T>>> _array = null;

	// A grid cell covered by an element; colspan/rowspan hold the cell's
	// offset inside the element, so only the top-left cell is "real".
	private class PlaceHolder<U> {
		private U re = null;
		private int colspan = 0;
		private int rowspan = 0;

		public boolean isEmpty() {
			return re == null;
		}

		/**
		 * Only the offset-(0,0) cell counts as real, so an element spanning several cells is
		 * reported once by the row and sorted views.
		 */
		public boolean isReal() {
			return re != null && colspan == 0 && rowspan == 0;
		}

		public void setElement(U e, int x, int y) {
			re = e;
			colspan = x;
			rowspan = y;
		}

		public U getElement() {
			return re;
		}
	}

	private boolean _integrityWasChecked = false;

	public LayoutSlicer(ILayoutElementAdapter<T> adapter) {
		_adapter = adapter;
		_array = new ArrayList<ArrayList<PlaceHolder<T>>>();
	}

	private void addCellToFixedLayout(T element, int row, int col, int rowspan,
			int colspan) {
		_integrityWasChecked = false;
		// Pads with null rows up to row + rowspan, e.g. row 1 with rowspan 2 grows the list to 3
		// rows.
		while (_array.size() < row + rowspan)
			_array.add(null);
		for (int i = row; i < row + rowspan; i++) {
			ArrayList<PlaceHolder<T>> holder = _array.get(i);
			if (holder == null)
				holder = new ArrayList<PlaceHolder<T>>();

			while (holder.size() < col + colspan)
				holder.add(null);
			for (int j = col; j < col + colspan; j++) {
				PlaceHolder<T> p = new PlaceHolder<T>();
				// For an element at col 2 with colspan 2, cell 2 gets offset 0 and cell 3 gets
				// offset 1.
				p.setElement(element, j - col, i - row);
				// A cell may belong to one element only; an overlap raises a RuntimeException.
				if (holder.get(j) != null)
					throw new RuntimeException("Invalid WOB");
				holder.set(j, p);
			}
			// Written back because a row created above is not yet part of the grid.
			_array.set(i, holder);
		}
	}

	public void addCellToFixedLayout(T element) {
		int row = _adapter.getRow(element);
		int col = _adapter.getCol(element);

		int rowspan = _adapter.getRowspan(element);
		int colspan = _adapter.getColspan(element);

		addCellToFixedLayout(element, row, col, rowspan, colspan);
	}

	public void addCellToFixedLayout(Collection<? extends T> elements) {
		for (T element : elements) {
			addCellToFixedLayout(element);
		}
	}

	public void addRowToFlowLayout(Collection<? extends T> elements) {
		// An empty grid or empty first row gets the batch laid left to right in row 0, each
		// element starting where the previous one's colspan ended.
		if (_array == null || _array.size() == 0 || _array.get(0) == null
				|| _array.get(0).size() == 0) {
			int column = 0;
			for (T element : elements) {
				addCellToFixedLayout(element, 0, column,
						_adapter.getRowspan(element),
						_adapter.getColspan(element));
				column += _adapter.getColspan(element);
			}
		} else {
			// Row 0's length is the target width; the first row that is empty, shorter than that,
			// or has a null cell receives the batch.
			int width = _array.get(0).size();
			int rowIndex = -1;

			for (int i = 0; i < _array.size(); i++)
				if (rowIndex == -1) {
					ArrayList<PlaceHolder<T>> holder = _array.get(i);

					if (holder == null || holder.size() == 0
							|| holder.size() < width || holder.contains(null))
						rowIndex = i;
				}
			if (rowIndex == -1) {
				rowIndex = _array.size();
				int column = 0;

				for (T element : elements) {
					addCellToFixedLayout(element, rowIndex, column,
							_adapter.getRowspan(element),
							_adapter.getColspan(element));
					column += _adapter.getColspan(element);
				}
			} else {
				for (T element : elements) {
					ArrayList<PlaceHolder<T>> row = _array.get(rowIndex);
					// The row is fetched again for each element because the previous placement may
					// have created or extended it. Each element goes into the first null cell, or
					// past the row's end if there is none. Example: width 4 and row 1 holds only a
					// rowspan cell at col 0, so the first element lands at col 1.
					int colIndex = row == null ? 0 : row.indexOf(null);
					if (colIndex == -1) {
						colIndex = row.size();
					}
					addCellToFixedLayout(element, rowIndex, colIndex,
							_adapter.getRowspan(element),
							_adapter.getColspan(element));
				}
			}
		}
	}

	/**
	 * Returns the row count for a valid grid, else -1.
	 */
	public int getVisualHeight() {
		if (!_integrityWasChecked)
			checkIntegrity();
		
		if (_integrityWasChecked)
			return _array.size();
		else
			return -1;
	}

	public int getVisualWidth() {
		if (!_integrityWasChecked)
			checkIntegrity();

		if (_integrityWasChecked)
			if (_array.size() != 0)
				return _array.get(0).size();
			else
				return 0;
		else
			return -1;
	}

	/**
	 * Valid means a non-empty grid whose row 0 has cells, with no null row, every row as wide as
	 * row 0 and no null cell. Once status turns false the row loop tests nothing more.
	 */
	public boolean checkIntegrity() {
		boolean status = true;

		if (_array.size() != 0) {
			int sizeRef = _array.get(0) == null ? 0 : _array.get(0).size();

			if (sizeRef == 0)
				status = false;

			if (_array.contains(null))
				status = false;

			for (Iterator<ArrayList<PlaceHolder<T>>> iter = _array.iterator(); iter
					.hasNext();) {

				ArrayList<PlaceHolder<T>> row = iter.next();
				if (status) {
					if (row.size() != sizeRef)
						status = false;
					if (row.contains(null))
						status = false;
				}
			}
		} else
			status = false;

		_integrityWasChecked = status;
		return status;
	}

	/**
	 * Lists of top-left elements per grid row; rows that hold only continuation cells are left
	 * out.
	 */
	public Iterator<List<T>> getLayoutIterator() {
		if (!_integrityWasChecked)
			checkIntegrity();
		
		if (!_integrityWasChecked)
			return null;

		ArrayList<List<T>> rows = new ArrayList<List<T>>();

		for (Iterator<ArrayList<PlaceHolder<T>>> iter = _array.iterator(); iter
				.hasNext();) {
			List<PlaceHolder<T>> row = iter.next();
			if (row != null && row.size() != 0) {
				ArrayList<T> newRow = new ArrayList<T>();
				for (PlaceHolder<T> e : row)
					if (!e.isEmpty() && e.isReal())
						newRow.add(e.getElement());
				if (newRow.size() != 0)
					rows.add(newRow);
			}
		}
		return rows.iterator();
	}

	/**
	 * Same top-left elements as the row view, flattened row by row from left to right.
	 */
	public List<T> getSortedLayout() {
		if (!_integrityWasChecked)
			checkIntegrity();
		
		if (!_integrityWasChecked)
			return null;

		ArrayList<T> elements = new ArrayList<T>();
	
		for (Iterator<ArrayList<PlaceHolder<T>>> iter = _array.iterator(); iter
				.hasNext();) {
			List<PlaceHolder<T>> row = iter.next();
			if (row != null && row.size() != 0) {
				ArrayList<T> newRow = new ArrayList<T>();
				for (PlaceHolder<T> e : row)
					if (!e.isEmpty() && e.isReal())
						newRow.add(e.getElement());
				if (newRow.size() != 0)
					elements.addAll(newRow);
			}
		}
		return elements;
	}

	public Iterator<List<T>> getVisualIterator() {
		if (!_integrityWasChecked)
			checkIntegrity();
		
		if (!_integrityWasChecked)
			return null;

		ArrayList<List<T>> rows = new ArrayList<List<T>>();

		for(int i=0;i<this.getVisualHeight();i++)
			rows.add(this.getVisualRow(i));
			
		return rows.iterator();
	}
	
	/**
	 * Non-real cells become null so column positions stay aligned, e.g. an element with colspan 2
	 * yields [E, null]. An index at or past the height throws IndexOutOfBoundsException.
	 */
	public List<T> getVisualRow(int index){
		if (!_integrityWasChecked)
			checkIntegrity();
		
		if (!_integrityWasChecked)
			return null;
		
		if(index < this.getVisualHeight()){
			List<PlaceHolder<T>> row = _array.get(index);
			ArrayList<T> newRow = new ArrayList<T>();
			
			if (row != null && row.size() != 0)
				for (PlaceHolder<T> e : row)
					if (!e.isEmpty() && e.isReal())
						newRow.add(e.getElement());
					else
						newRow.add(null);
			else
				for(int i=0;i<this.getVisualWidth();i++)
					newRow.add(null);
			return newRow;
		}else
			throw new IndexOutOfBoundsException();
	}
}
