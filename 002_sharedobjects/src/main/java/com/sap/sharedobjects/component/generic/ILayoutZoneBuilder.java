/*
 * Builds one layout zone of a table from its type, the zone description it refers to, its style
 * and its minimum coordinates, while createRow adds each row of cells.
 */
package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.LayoutZoneType;
import com.sap.sharedobjects.interfaces.layout.IBuilder;

public interface ILayoutZoneBuilder extends ILayoutStyleBuilder, IBuilder<ILayoutZone> {

	public void setType(LayoutZoneType type);

	public IZoneDescRef setZone(IZoneDescRef refZone);

	public IZoneDescRef getZone();

	/* The minimal coordinates - 0,0 if unspecified */
	public void setMinCoords(final int xMin, final int yMin);

	ILayoutRowBuilder createRow();
}
