// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerter;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.rebean.wi.toolbox.services.IRSElementNamingService;
import com.businessobjects.sdk.core.context.IContext;
import java.util.Locale;

/**
 * Both methods throw UnsupportedOperationException instead of returning a name, so any call for a
 * unique block or alerter name fails here.
 */
public class RSElementNamingServiceImpl implements IRSElementNamingService {
    @Override
    public String getUniqueBlockName(IContext context, Locale locale, IRSReport report, String baseName) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    @Override
    public String getUniqueAlerterName(IContext context, Locale locale, IDocumentInstance doc, IRSAlerter alerter, String baseName) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }
}
