/*
 * Producer context that carries a settable shared-objects manager alongside the inherited
 * qualifier.
 */
package com.sap.sharedobjects.context;

import com.sap.sharedobjects.interfaces.ISharedObjectsManager;

public interface ISOProducerContext extends ISOContext
{
    ISharedObjectsManager getSOManager();

    void setSOManager(ISharedObjectsManager manager);
}
