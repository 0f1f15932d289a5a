package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.component.generic.impl.Coord;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.model.serial.ISerializer;

public interface IDisplayItem extends ICheckIntegrity, ISerializer {

	/**
	 * Returns the item identifier that must be unique locally in the layout
	 * 
	 * @return the item identifier
	 */
	int getIndex();

	/**
	 * Layout bag shown by this item; DisplayItem writes it as the aspect_id attribute.
	 */
	ILocalIdentifier getLayoutBag();

	Coord getXCoord();

	Coord getYCoord();
}
