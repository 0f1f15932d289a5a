package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.interfaces.IUnknown;

/**
 * Represents a set of visual components, each of them linked to a different
 * part of the definition
 */
public interface IGenericDisplay extends IUnknown {
	int getItemCount();

	/**
	 * index is the list position, 0 to getItemCount()-1, not the item's own getIndex().
	 */
	IDisplayItem getItem(int index);
}
