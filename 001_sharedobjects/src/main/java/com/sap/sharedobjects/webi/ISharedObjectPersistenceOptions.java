package com.sap.sharedobjects.webi;

import com.sap.sharedobjects.model.serial.IXMLOptions;

/**
 * Options for Shared Objects saving and loading.
 * 
 */
public interface ISharedObjectPersistenceOptions extends IXMLOptions
{

}
