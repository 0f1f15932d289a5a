// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.toolbox.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerter;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.sdk.core.context.IContext;
import java.util.Locale;

public interface IRSElementNamingService {
    String getUniqueBlockName(IContext context, Locale locale, IRSReport report, String baseName);
    String getUniqueAlerterName(IContext context, Locale locale, IDocumentInstance doc, IRSAlerter alerter, String baseName);
}
