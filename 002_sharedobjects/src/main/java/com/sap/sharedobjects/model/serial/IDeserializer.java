/*
 * Callback that fills an object from one parsed XML element.
 */
package com.sap.sharedobjects.model.serial;

public interface IDeserializer {

	void deserialize (XMLReader reader, XMLReader.XMLElement node, Version version, Object context);
	
}
