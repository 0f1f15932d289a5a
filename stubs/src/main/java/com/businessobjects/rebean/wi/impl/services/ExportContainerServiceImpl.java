// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.reportspec.ExportContainer;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IExportable;
import com.businessobjects.rebean.wi.model.reportspec.IRSExportContainer;
import com.businessobjects.rebean.wi.services.IExportContainerService;
import com.businessobjects.sdk.core.context.IContext;
import java.util.Map;
import java.util.Set;

/** Exports elements to a container with a text form of its own, and imports them back as new elements. */
public class ExportContainerServiceImpl implements IExportContainerService {
    @Override
    public IRSExportContainer exportElements(IContext a0, IDocumentInstance a1, Map<String,IExportable> a2, int a3) {
        return new ExportContainer(a2, a3);
    }

    @Override
    public IRSExportContainer loadExportContainer(String a0) {
        return new ExportContainer(a0);
    }

    @Override
    public String serializeExportContainer(IRSExportContainer a0) {
        return ((ExportContainer) a0).getText();
    }

    @Override
    public Map<String,IExportable> importElements(IContext a0, IDocumentInstance a1, IRSExportContainer a2, Set<String> a3, int a4, Map<String,String> a5) {
        ExportContainer container = (ExportContainer) a2;
        Map<String, IExportable> imported = container.read(container.getText(), a5);
        imported.keySet().retainAll(a3);
        return imported;
    }
}
