// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.expression.UsedObjectsResult;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.sdk.core.context.IContext;
import java.util.List;

public interface IUsedObjectCleanService {
    UsedObjectsResult getUsedObjects(IContext context, IDocumentInstance doc, List<IRSReportElement> elements);
    void cleanUnusedObjects(IContext context, IDocumentInstance doc, UsedObjectsResult usedObjects);
}
