// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.sdk.core.context.IContext;

public interface IReportSpecService {
    IRSReportStructure getReportStructure(IContext context, IDocumentInstance doc);
    void resetReportElementToDefaultStyleSheet(IContext context, IRSReportElement element);
    void replaceReportElement(IContext context, IRSReportElement oldElement, IRSReportElement newElement, boolean setNewNameLike, boolean alreadyModified);
}
