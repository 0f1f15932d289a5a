/*
 * Checks that a producer context hands back the very DocumentInstance it was created for, and that
 * a consumer context keeps both that instance and the locale passed in.
 */
package com.sap.sharedobjects.webi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import org.junit.jupiter.api.Test;

import java.util.Locale;

/** Producer and consumer contexts for an open document. */
class ContextTest {
    private final IWebISharedObjectService service = Core.getService(IWebISharedObjectService.class);
    /**
     * An anonymous IContext with no members is enough as the core context for both factory calls.
     */
    private final IContext core = new IContext() { };
    private final DocumentInstance doc = new DocumentInstance();

    @Test
    void contextsServeTheirDocumentAndLocale() {
        // assertSame demands the same object, not an equal one, from queryInterface.
        assertSame(doc, service.createProducerContext(core, doc).queryInterface(IDocumentInstance.class));
        IWebIConsumerContext consumer = service.createConsumerContext(core, doc, Locale.FRANCE);
        assertSame(doc, consumer.getDocInstance());
        assertEquals(Locale.FRANCE, consumer.getLocale());
    }
}
