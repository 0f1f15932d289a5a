package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.interfaces.IUnknown;

/**
 * Represents a free cell to be put in a page - ie an unbound but managed cell
 * (that can have style and zone) that can be interactively created and put in
 * an existing UI page (through the UI editor).
 */
public interface IGenericFreeCell extends IUnknown {

	/**
	 * Returns the layout cell that holds this free cell's style, expression and content type.
	 */
	ILayoutCell getLayoutCell();

}
