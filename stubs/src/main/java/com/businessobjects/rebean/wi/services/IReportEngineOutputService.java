// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.viewing.IDocumentOutput;
import com.businessobjects.rebean.wi.model.viewing.IReportEngineOutputProperties;
import com.businessobjects.sdk.core.context.IContext;

public interface IReportEngineOutputService {
    IDocumentOutput getDocumentOutput(IContext context, IDocumentInstance doc, Object source, IReportEngineOutputProperties properties, boolean refresh);
    IDocumentOutput getBlob(IContext context, IDocumentInstance doc, String resourceId);
}
