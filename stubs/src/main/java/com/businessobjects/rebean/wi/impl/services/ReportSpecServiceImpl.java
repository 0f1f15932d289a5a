// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.services.IReportSpecService;
import com.businessobjects.sdk.core.context.IContext;

public class ReportSpecServiceImpl implements IReportSpecService {
    @Override
    public IRSReportStructure getReportStructure(IContext a0, IDocumentInstance a1) {
        return ((DocumentInstance) a1).getReportStructure();
    }

    @Override
    public void resetReportElementToDefaultStyleSheet(IContext a0, IRSReportElement a1) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void replaceReportElement(IContext a0, IRSReportElement a1, IRSReportElement a2, boolean a3, boolean a4) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
