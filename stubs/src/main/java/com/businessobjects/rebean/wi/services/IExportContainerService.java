// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IExportable;
import com.businessobjects.rebean.wi.model.reportspec.IRSExportContainer;
import com.businessobjects.sdk.core.context.IContext;
import java.util.Map;
import java.util.Set;

public interface IExportContainerService {
    IRSExportContainer exportElements(IContext context, IDocumentInstance doc, Map<String,IExportable> elements, int exportFlags);
    IRSExportContainer loadExportContainer(String text);
    String serializeExportContainer(IRSExportContainer exportContainer);
    Map<String,IExportable> importElements(IContext context, IDocumentInstance doc, IRSExportContainer exportContainer, Set<String> elementKeys, int importFlags, Map<String,String> aliases);
}
