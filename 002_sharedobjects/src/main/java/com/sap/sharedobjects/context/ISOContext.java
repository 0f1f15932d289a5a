/*
 * Base context type, an IUnknown that exposes its qualifier.
 */
package com.sap.sharedobjects.context;

import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.IUnknown;

public interface ISOContext extends IUnknown
{
    public IQualifier getQualifier();
}
