// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.viewing.IDocumentOutput;
import com.businessobjects.rebean.wi.model.viewing.IReportEngineOutputProperties;
import com.businessobjects.sdk.core.context.IContext;

public interface IReportEngineOutputService {
    IDocumentOutput getDocumentOutput(IContext a0, IDocumentInstance a1, Object a2, IReportEngineOutputProperties a3, boolean a4);
    IDocumentOutput getBlob(IContext a0, IDocumentInstance a1, String a2);
}
