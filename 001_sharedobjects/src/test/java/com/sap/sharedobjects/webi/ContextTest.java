package com.sap.sharedobjects.webi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.context.ISOConsumerContext;
import com.sap.sharedobjects.context.ISOProducerContext;
import org.junit.jupiter.api.Test;

import java.util.Locale;

/** Job 3: producer and consumer contexts for an open document. */
class ContextTest {
    private final IWebISharedObjectService service = Core.getService(IWebISharedObjectService.class);
    private final IContext core = new IContext() { };
    private final DocumentInstance doc = new DocumentInstance();

    @Test
    void producerContextHasItsDefaultsAndInterfaces() {
        IWebIProducerContext producer = service.createProducerContext(core, doc);
        assertEquals(Boolean.TRUE, producer.getProperty("GenerateReportSpec"));
        assertEquals("Enable", producer.getPropertyString("ProjectionResults"));
        assertSame(core, producer.getCoreContext());
        assertNull(producer.getLocale());
        assertSame(producer, producer.queryInterface(ISOProducerContext.class));
        assertSame(producer, producer.queryInterface(IWebIProducerContext.class));
        assertSame(producer, producer.queryInterface(IWebIContext.class));
        assertSame(doc, producer.queryInterface(IDocumentInstance.class));
        assertNull(producer.queryInterface(IWebIConsumerContext.class));
    }

    @Test
    void consumerContextHasItsDefaultsLocaleAndInterfaces() {
        IWebIConsumerContext consumer = service.createConsumerContext(core, doc, Locale.FRANCE);
        assertEquals("Enable", consumer.getPropertyString("MergeQuery"));
        assertEquals(true, consumer.getPropertyBoolean("RunQuery"));
        assertEquals(Locale.FRANCE, consumer.getLocale());
        assertNull(service.createConsumerContext(core, doc).getLocale());
        assertSame(consumer, consumer.queryInterface(ISOConsumerContext.class));
        assertSame(consumer, consumer.queryInterface(IWebIConsumerContext.class));
        assertSame(doc, consumer.getDocInstance());
        assertNull(consumer.queryInterface(IWebIProducerContext.class));
    }
}
