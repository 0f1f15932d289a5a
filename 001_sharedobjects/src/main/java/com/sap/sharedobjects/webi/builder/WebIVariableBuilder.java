/*
 * Adds a dictionary Variable from the context to the context's resources producer, completes it
 * into a definition, and then clears the resources handler.
 */
package com.sap.sharedobjects.webi.builder;

import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.webi.IWebIProducerContext;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesProducer;
import com.sap.sl.dictionary.Variable;

public class WebIVariableBuilder implements IWebIBuilder
{
    // ///////////////////////////////////////////////////////////////////////
    // Static methods
    // ///////////////////////////////////////////////////////////////////////
    private static Variable getAsVariable(Object _in)
    {
        if (_in != null && _in instanceof Variable)
        {
            return (Variable) _in;
        }

        return null;
    }

    public boolean checkCompatibility(Object _source)
    {
        return getAsVariable(_source) != null;
    }

    public IDefinition createSharedObject(IWebIProducerContext _webICtxt)
    {
        Object object = _webICtxt.getSourceContainer();
        Variable dslVariable = getAsVariable(object);
        // Non-Variable sources, including null, return null before the resources handler is
        // touched.
        if (dslVariable == null) return null;
        IWebIResourcesProducer resources = _webICtxt.getResourcesHandler();
        resources.addVariable(dslVariable);

        IDefinition def = resources.complete();
        // The handler is cleared only after complete() has returned the definition, so the
        // variable added above is already part of def.
        _webICtxt.clearResourcesHandler();
        return def;
    }
}
