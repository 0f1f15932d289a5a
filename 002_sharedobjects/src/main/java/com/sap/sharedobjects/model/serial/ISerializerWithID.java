/*
 * Contract for writing an ILocalIdentifier object under a caller-named tag.
 */
package com.sap.sharedobjects.model.serial;

import com.sap.sharedobjects.interfaces.ILocalIdentifier;

public interface ISerializerWithID {

	void serialize(XMLWriter writer, ILocalIdentifier theIdentifiable, String szTagname); 
}
