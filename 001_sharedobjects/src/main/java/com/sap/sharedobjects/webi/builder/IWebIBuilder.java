/*
 * Contract for builders: checkCompatibility tests a source object, and createSharedObject turns
 * the context's source into a definition.
 */
package com.sap.sharedobjects.webi.builder;

import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.webi.IWebIProducerContext;

public interface IWebIBuilder
{
    public boolean checkCompatibility(Object _source);

    public IDefinition createSharedObject(IWebIProducerContext _webiProducerCtxt);
}
