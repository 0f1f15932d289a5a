/*
 * These tests share a variable from one document into another. A document gets a query on CTRY and
 * REV and a measure variable whose formula reads Revenue, and is produced into a shared object.
 * That shared object is checked by its definitions and its saved XML, then consumed into a second
 * document, both directly and after saving and reloading. In the produced tokens the object
 * reference appears as an SOEXPR_ placeholder. After consuming, the same place holds the new data
 * provider's ID, qualified with REV.
 */
package com.sap.sharedobjects.webi;

import static com.sap.sharedobjects.webi.SLDocuments.*;
import static org.junit.jupiter.api.Assertions.*;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.dictionary.Variable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** Variables shared from one document into another, with the query their formula uses. */
class SharedVariableTest {
    /**
     * Both services are looked up once from the Core registry when the class loads, and every test
     * shares them.
     */
    static final IWebISharedObjectService SERVICE = Core.getService(IWebISharedObjectService.class);
    static final ISharedObjectPersistenceService PERSISTENCE = Core.getService(ISharedObjectPersistenceService.class);

    /**
     * Writes the manager through the persistence service into memory and decodes it as UTF-8.
     * Tests use the result for regex checks and as input for a save-and-load round trip.
     */
    static String xml(ISharedObjectsManager so) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PERSISTENCE.save(out, so);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void producesVariableWithQueryAndConnectionOnSharedTokens() {
        DocumentInstance doc = document();
        addQuery(doc, sales(), "CTRY", "REV");
        ISharedObjectsManager so = SharedQueryTest.produce(doc, addVariable(doc, "Double", "=[Revenue]*2"), false);

        for (DefinitionType type : new DefinitionType[] { DefinitionType.METADATA, DefinitionType.QUERY, DefinitionType.CONNECTION })
            assertEquals(1, so.getDefinitions(type).size(), type.toString());
        // The lazy group captures the body of the first CDATA section that follows a tokens tag,
        // and stops at its first closing brackets.
        Matcher tokens = Pattern.compile("tokens><!\\[CDATA\\[(.*?)]]>").matcher(xml(so));
        assertTrue(tokens.find());
        // The token must name an SOEXPR_ placeholder where the consumed definition later puts the
        // data provider ID, and the same fixed parts must surround it.
        assertTrue(tokens.group(1).matches("f301\\$oSOEXPR_\\w+\\$f304\\$i2"), tokens.group(1));
    }

    @Test
    void consumesVariableWithItsQueryThenReusesTheEqualVariable() {
        DocumentInstance source = document();
        addQuery(source, sales(), "CTRY", "REV");
        ISharedObjectsManager so = SharedQueryTest.produce(source, addVariable(source, "Double", "=[Revenue]*2"), false);
        IBag bag = so.getBags(DefinitionType.METADATA).iterator().next();

        DocumentInstance target = document();
        addQuery(target, sales(), "REV");
        assertConsumed(target, bag, "Double");
        IWebIConsumerContext again = SERVICE.createConsumerContext(CONTEXT, target);
        SERVICE.consumeSharedObject(again, bag);
        assertTrue(again.getCreatedObjects(Variable.class).isEmpty());
        assertEquals(1, dictionary(target).getVariables().size());
    }

    @Test
    void producesASecondVariableOnTheSameContext() {
        DocumentInstance doc = document();
        addQuery(doc, sales(), "CTRY", "REV");
        IWebIProducerContext ctx = SERVICE.createProducerContext(CONTEXT, doc);
        ctx.setSourceContainer(addVariable(doc, "Double", "=[Revenue]*2"));
        ISharedObjectsManager so = SERVICE.createSharedObject(ctx);
        ctx.setSourceContainer(addVariable(doc, "Triple", "=[Revenue]*3"));
        SERVICE.createSharedObject(ctx);
        assertEquals(2, so.getDefinitions(DefinitionType.METADATA).size());
        assertEquals(1, so.getDefinitions(DefinitionType.QUERY).size());
    }

    @Test
    void consumesTheSameAfterSaveAndLoad() {
        DocumentInstance source = document();
        addQuery(source, sales(), "CTRY", "REV");
        // The name contains '&', which is reserved in XML, so it must survive escaping on save and
        // load.
        ISharedObjectsManager so = SharedQueryTest.produce(source, addVariable(source, "P&L", "=[Revenue]*2"), false);
        ISharedObjectsManager loaded = PERSISTENCE.load(new ByteArrayInputStream(xml(so).getBytes(StandardCharsets.UTF_8)));
        // The reloaded bag is consumed into a fresh document with no query of its own. It must
        // give the same result as a direct consume.
        assertConsumed(document(), loaded.getBags(DefinitionType.METADATA).iterator().next(), "P&L");
    }

    /** The data provider and the variable, named and qualified as in the source, its formula on the new data provider's object. */
    static void assertConsumed(DocumentInstance target, IBag bag, String name) {
        // Only the first created data provider and the first created variable are checked, and
        // each consume needs its own consumer context.
        IWebIConsumerContext ctx = SERVICE.createConsumerContext(CONTEXT, target);
        SERVICE.consumeSharedObject(ctx, bag);
        DataProvider dp = (DataProvider) ctx.getCreatedObjects(DataProvider.class).iterator().next();
        assertEquals(2, dp.getRowCount());
        Variable var = (Variable) ctx.getCreatedObjects(Variable.class).iterator().next();
        assertEquals(name, var.getName());
        assertEquals(ExpressionQualification.MEASURE, var.getQualification());
        // The expected definition is the produced token with the placeholder replaced: for a data
        // provider with ID D it reads f301$oD.REV$f304$i2.
        assertEquals("f301$o" + dp.getID() + ".REV$f304$i2", var.getDefinition());
    }
}
