/*
 * Style setting shared by the table, zone, row and cell builders, given either as a description or
 * as a reference.
 */
package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;

public interface ILayoutStyleBuilder {
	void setStyle(IStyleDescription st);

	void setStyle(IStyleRef stRef);

	IStyleRef getStyle();
}
