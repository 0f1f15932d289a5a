/*
 * Produces a shared query model, saves it once plainly and once with JSON and compressed data
 * snapshot options, and checks that the two texts differ. Both texts are then loaded and saved
 * plainly again, and those results must be identical, so the options change only the stored form.
 */
package com.sap.sharedobjects.webi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The persistence service saves a model and loads it back. */
class PersistenceTest {
    private final ISharedObjectPersistenceService service = Core.getService(ISharedObjectPersistenceService.class);

    private String save(ISharedObjectsManager mgr, ISharedObjectPersistenceOptions options) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Null options selects the two-argument save; otherwise the options go along.
        if (options == null)
            service.save(out, mgr);
        else
            service.save(out, mgr, options);
        // Decoded as UTF-8, matching the UTF-8 encoding load uses, so the text survives the round
        // trip.
        return out.toString(StandardCharsets.UTF_8);
    }

    private ISharedObjectsManager load(String xml) {
        return service.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void savesWithAndWithoutOptionsAndLoadsBackEqual() {
        DocumentInstance doc = SLDocuments.document();
        ISharedObjectsManager mgr = SharedQueryTest.produce(doc, SLDocuments.addQuery(doc, SLDocuments.sales(), "CTRY", "REV"), true);
        String xml = save(mgr, null);

        ISharedObjectPersistenceOptions options = service.createOptions();
        options.addOption(ISharedObjectPersistenceOptions.OPTION_USE_JSON_FOR_DATASNAPSHOTS, Boolean.TRUE);
        options.addOption(ISharedObjectPersistenceOptions.OPTION_COMPRESS_DATASNAPSHOT, Boolean.TRUE);
        String compressed = save(mgr, options);
        assertNotEquals(xml, compressed);
        // Compares the re-saved plain texts rather than the models, which needs save to write
        // equal models identically.
        assertEquals(save(load(xml), null), save(load(compressed), null));
    }
}
