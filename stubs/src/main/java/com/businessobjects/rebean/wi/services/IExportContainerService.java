// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IExportable;
import com.businessobjects.rebean.wi.model.reportspec.IRSExportContainer;
import com.businessobjects.sdk.core.context.IContext;
import java.util.Map;
import java.util.Set;

public interface IExportContainerService {
    IRSExportContainer exportElements(IContext a0, IDocumentInstance a1, Map<String,IExportable> a2, int a3);
    IRSExportContainer loadExportContainer(String a0);
    String serializeExportContainer(IRSExportContainer a0);
    Map<String,IExportable> importElements(IContext a0, IDocumentInstance a1, IRSExportContainer a2, Set<String> a3, int a4, Map<String,String> a5);
}
