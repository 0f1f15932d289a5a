/*
 * Reads the grid column, row and their spans from a layout element of type T.
 */
package com.sap.sharedobjects.interfaces.layout;

public interface ILayoutElementAdapter<T>
{
	int getCol(T element);
	int getRow(T element);
	int getColspan(T element);
	int getRowspan(T element);
}
