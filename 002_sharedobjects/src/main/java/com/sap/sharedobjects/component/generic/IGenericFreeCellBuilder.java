/*
 * Builds a free cell from the usual cell builder settings plus the zone it belongs to.
 */
package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.interfaces.IZoneDescRef;

public interface IGenericFreeCellBuilder extends ICellBuilder, IComponentBuilder {
	IZoneDescRef setZone(IZoneDescRef zone);

	IZoneDescRef getZone();
}
