// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.toolbox.services;

import com.businessobjects.rebean.wi.services.IReportEngineOutputService;
import com.businessobjects.rebean.wi.services.IReportSpecService;
import com.businessobjects.rebean.wi.services.IResourceManagerService;
import com.businessobjects.rebean.wi.services.IUsedObjectCleanService;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sl.dictionary.service.DictionaryService;
import com.sap.sl.sdk.dictionary.service.DictionaryContextualService;

/** Static access to the host's services: the same instances as Core.getService. */
public class ServiceProvider {
    public static DictionaryService getDictionaryService(IContext context) { return (DictionaryService) Core.getService(DictionaryContextualService.class, context); }
    public static IReportSpecService getReportSpecService() { return Core.getService(IReportSpecService.class); }
    public static IResourceManagerService getResourceManagerService() { return Core.getService(IResourceManagerService.class); }
    public static IReportEngineOutputService getReportEngineOutputService() { return Core.getService(IReportEngineOutputService.class); }
    public static IUsedObjectCleanService getDocumentStripHelper() { return Core.getService(IUsedObjectCleanService.class); }
    public static IInputFormService getInputFormService() { return Core.getService(IInputFormService.class); }
}
