/*
 * Contract for objects that write themselves through an XMLWriter.
 */
package com.sap.sharedobjects.model.serial;

public interface ISerializer {

	void serialize(XMLWriter writer);
	
}
