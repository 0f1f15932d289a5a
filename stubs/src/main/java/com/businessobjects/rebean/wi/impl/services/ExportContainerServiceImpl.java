// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IExportable;
import com.businessobjects.rebean.wi.model.reportspec.IRSExportContainer;
import com.businessobjects.rebean.wi.services.IExportContainerService;
import com.businessobjects.sdk.core.context.IContext;
import java.util.Map;
import java.util.Set;

public class ExportContainerServiceImpl implements IExportContainerService {
    @Override
    public IRSExportContainer exportElements(IContext a0, IDocumentInstance a1, Map<String,IExportable> a2, int a3) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public IRSExportContainer loadExportContainer(String a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public String serializeExportContainer(IRSExportContainer a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public Map<String,IExportable> importElements(IContext a0, IDocumentInstance a1, IRSExportContainer a2, Set<String> a3, int a4, Map<String,String> a5) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
