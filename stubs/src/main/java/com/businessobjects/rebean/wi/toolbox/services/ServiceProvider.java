// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.toolbox.services;

import com.businessobjects.rebean.wi.services.IReportEngineOutputService;
import com.businessobjects.rebean.wi.services.IReportSpecService;
import com.businessobjects.rebean.wi.services.IResourceManagerService;
import com.businessobjects.rebean.wi.services.IUsedObjectCleanService;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sl.dictionary.service.DictionaryService;

public class ServiceProvider {
    public static DictionaryService getDictionaryService(IContext a0) { return null; }
    public static IReportSpecService getReportSpecService() { return null; }
    public static IResourceManagerService getResourceManagerService() { return null; }
    public static IReportEngineOutputService getReportEngineOutputService() { return null; }
    public static IUsedObjectCleanService getDocumentStripHelper() { return null; }
    public static IInputFormService getInputFormService() { return null; }
}
