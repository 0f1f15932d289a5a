// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.viewing.IDocumentOutput;
import com.businessobjects.rebean.wi.model.viewing.IReportEngineOutputProperties;
import com.businessobjects.rebean.wi.services.IReportEngineOutputService;
import com.businessobjects.sdk.core.context.IContext;

public class ReportEngineOutputServiceImpl implements IReportEngineOutputService {
    @Override
    public IDocumentOutput getDocumentOutput(IContext a0, IDocumentInstance a1, Object a2, IReportEngineOutputProperties a3, boolean a4) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public IDocumentOutput getBlob(IContext a0, IDocumentInstance a1, String a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
