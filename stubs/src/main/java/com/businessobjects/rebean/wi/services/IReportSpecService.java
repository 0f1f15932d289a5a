// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.sdk.core.context.IContext;

public interface IReportSpecService {
    IRSReportStructure getReportStructure(IContext a0, IDocumentInstance a1);
    void resetReportElementToDefaultStyleSheet(IContext a0, IRSReportElement a1);
    void replaceReportElement(IContext a0, IRSReportElement a1, IRSReportElement a2, boolean a3, boolean a4);
}
