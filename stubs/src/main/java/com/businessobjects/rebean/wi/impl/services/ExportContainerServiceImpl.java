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
    public IRSExportContainer exportElements(IContext context, IDocumentInstance doc, Map<String,IExportable> elements, int exportFlags) {
        return new ExportContainer(elements, exportFlags);
    }

    @Override
    public IRSExportContainer loadExportContainer(String text) {
        return new ExportContainer(text);
    }

    @Override
    public String serializeExportContainer(IRSExportContainer exportContainer) {
        return ((ExportContainer) exportContainer).getText();
    }

    @Override
    public Map<String,IExportable> importElements(IContext context, IDocumentInstance doc, IRSExportContainer exportContainer, Set<String> elementKeys, int importFlags, Map<String,String> aliases) {
        ExportContainer container = (ExportContainer) exportContainer;
        Map<String, IExportable> imported = container.read(container.getText(), aliases);
        imported.keySet().retainAll(elementKeys);
        return imported;
    }
}
