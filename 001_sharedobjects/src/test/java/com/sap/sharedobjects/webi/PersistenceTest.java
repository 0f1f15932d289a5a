package com.sap.sharedobjects.webi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.SharedObjectsFactory;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Job 2: the persistence service saves a model and loads it back. */
class PersistenceTest {
    private final ISharedObjectPersistenceService service = Core.getService(ISharedObjectPersistenceService.class);

    private String save(ISharedObjectsManager mgr, ISharedObjectPersistenceOptions options) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (options == null)
            service.save(out, mgr);
        else
            service.save(out, mgr, options);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void savesAndLoadsBackEqual() {
        ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
        IContentBuilder builder = mgr.createBuilder(DefinitionType.QUERY);
        builder.createExpression(builder.createExpression("Country", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, null));
        builder.createExpression(builder.createExpression("Revenue", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, null));
        builder.complete();

        String xml = save(mgr, null);
        ISharedObjectPersistenceOptions options = service.createOptions();
        options.addOption(ISharedObjectPersistenceOptions.OPTION_COMPRESS_DATASNAPSHOT, Boolean.TRUE);
        assertEquals(xml, save(service.load(new ByteArrayInputStream(save(mgr, options).getBytes(StandardCharsets.UTF_8))), null));

        ISharedObjectsManager loaded = service.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        IDefinition def = loaded.getDefinitions(DefinitionType.QUERY).iterator().next();
        assertEquals(List.of("Country", "Revenue"), def.getLocalExpressions().stream().map(e -> e.getDescription().getName()).toList());
        assertEquals(ExpressionDatatype.NUMERIC, def.getLocalExpressions().get(1).getDescription().getDatatype());
        assertEquals(xml, save(loaded, null));
    }

    @Test
    void brokenStreamGivesLoadException() {
        byte[] broken = "<so:sharedobject xmlns:so=\"http://sap.com/SharedObjects\" schema_version=\"1\"><so:assemb".getBytes(StandardCharsets.UTF_8);
        SOException e = assertThrows(SOException.class, () -> service.load(new ByteArrayInputStream(broken)));
        assertEquals(SharedObjectMessageKeys.LoadException.toString(), e.getMessage());
    }
}
