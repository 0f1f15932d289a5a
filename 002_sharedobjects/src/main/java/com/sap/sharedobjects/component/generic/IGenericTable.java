/*
 * Read view of an HTML-like table that gives its table style and its layout zones by index.
 */
package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.IUnknown;

/**
 * Defines a table ala HTML
 */
public interface IGenericTable extends IUnknown {
	IStyleRef getStyle();

	int getZoneCount();

	ILayoutZone getZone(int index);
}
