/*
 * Exposes XMLOptions under the ISharedObjectPersistenceOptions interface, with no added behaviour.
 */
package com.sap.sharedobjects.webi.internal;

import com.sap.sharedobjects.model.serial.XMLOptions;
import com.sap.sharedobjects.webi.ISharedObjectPersistenceOptions;

public class SharedObjectPersistenceOptions extends XMLOptions implements ISharedObjectPersistenceOptions
{

}
