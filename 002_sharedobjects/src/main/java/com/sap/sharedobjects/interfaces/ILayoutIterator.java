/*
 * Walks layout in two levels: each outer step yields an iterator over cell instances.
 */
package com.sap.sharedobjects.interfaces;

import java.util.Iterator;

public interface ILayoutIterator extends Iterator<Iterator<ILayoutCellInstance>> {
}
