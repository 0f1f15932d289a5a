/*
 * Builds one display item by setting the layout bag it shows and its x and y position, either as
 * plain offsets or as Coord values.
 */
package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.component.generic.impl.Coord;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.layout.IBuilder;

public interface IDisplayItemBuilder extends IBuilder<IDisplayItem> {
	public int getIndex();

	public void setLayout(IBag bag);

	public void setCoords(int cx, int cy);

	public void setCoords(Coord cx, Coord cy);
}
