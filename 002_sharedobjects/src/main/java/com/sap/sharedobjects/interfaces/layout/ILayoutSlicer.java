/*
 * Collects cells into a fixed layout one at a time or in bulk, or into a flow layout a row at a
 * time. It then exposes the result as a sorted list, as iterators over layout or visual rows, and
 * by visual row, with visual width and height.
 */
package com.sap.sharedobjects.interfaces.layout;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public interface ILayoutSlicer<T>
{
	void addCellToFixedLayout(T c);
	void addCellToFixedLayout(Collection<? extends T> cs);
	void addRowToFlowLayout(Collection<? extends T> row);
	
	int getVisualHeight();
	int getVisualWidth();
	boolean checkIntegrity();
	Iterator<List<T>> getLayoutIterator();
	List<T> getSortedLayout();
	Iterator<List<T>> getVisualIterator();
	List<T> getVisualRow(int visualRow);
	
}
