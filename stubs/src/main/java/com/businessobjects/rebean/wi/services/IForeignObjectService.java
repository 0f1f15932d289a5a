// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObject;
import com.businessobjects.sdk.core.context.IContext;

public interface IForeignObjectService {
    IRSForeignObject addForeignObject(IContext context, IDocumentInstance doc, String type);
    void cleanUnusedObjects(IContext context, IDocumentInstance doc, String type);
}
