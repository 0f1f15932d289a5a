/*
 * Accepts a DataProvider source, adds it to the SL resources producer held by the context, and
 * then completes that producer to obtain the definition.
 */
package com.sap.sharedobjects.webi.builder;

import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.webi.IWebIProducerContext;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesProducer;
import com.sap.sl.dataprovider.DataProvider;

public class WebIQueryBuilder implements IWebIBuilder
{
    // //////////////////////////////////////////////
    // Static methods
    // //////////////////////////////////////////////
    private static DataProvider getAsQuery(Object _in)
    {
        if (_in != null && _in instanceof DataProvider)
        {
            return (DataProvider) _in;
        }

        return null;
    }

    public boolean checkCompatibility(Object _source)
    {
        return getAsQuery(_source) != null;
    }

    public IDefinition createSharedObject(IWebIProducerContext _webICtxt)
    {
        Object object = _webICtxt.getSourceContainer();

        // A source that is not a DataProvider, including null, returns null instead of throwing.
        if (!checkCompatibility(object))
        {
            return null;
        }
        DataProvider dslDP = getAsQuery(object);

        IWebIResourcesProducer resources = _webICtxt.getResourcesHandler();
        // The data provider goes into the SL part of the resources producer rather than being
        // added to the resources handler directly, as the variable builder does.
        resources.getSLResourcesProducer().addDataProvider(dslDP);

        // complete the resources producer
        IDefinition def = resources.complete();

        return def;
    }
}
