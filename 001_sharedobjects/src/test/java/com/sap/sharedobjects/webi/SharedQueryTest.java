/*
 * Produces shared objects from data providers and consumes their query bags into other documents.
 * `produce`, `consume`, `load` and `boundKeys` are also used by the custom-query and dictionary
 * tests. The tests cover what a produced query bag contains and reuse of an equal provider on a
 * second consume. They also cover finding the queries on a data source, carrying prompt answers
 * and a custom execution plan, and the log entry when an answer is missing. Several tests
 * round-trip the model through SharedVariableTest's persistence before consuming.
 */
package com.sap.sharedobjects.webi;

import static com.sap.sharedobjects.webi.SLDocuments.*;
import static org.junit.jupiter.api.Assertions.*;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.sl.IDSLQueryDefinition;
import com.sap.sharedobjects.component.sl.SLComponentQualifier;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.webi.consumer.query.WebIDataProvider;
import com.sap.sharedobjects.webi.consumer.query.WebIDataProviderSettings;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.impl.SdkDataProviderImpl;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasourceinfo.DataSourceInfoSerializer;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.parameter.SkippedAnswer;
import com.sap.sl.parameter.service.ParameterService;
import com.sap.sl.queryexecutionplan.NativeQueryNode;
import com.sap.sl.sdk.impl.ParameterServiceImpl.AnswerImpl;
import com.sap.sl.sdk.parameter.service.ParameterContextualService;
import com.sap.sl.sdk.impl.DataSourceInfoImpl;
import com.sap.sl.queryspec.serialization.QuerySpecSerializer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** Queries (data providers) shared from one document into another. */
class SharedQueryTest {
    /**
     * Looked up without a context; the other test classes reuse this same instance.
     */
    static final IWebISharedObjectService SERVICE = Core.getService(IWebISharedObjectService.class);

    /**
     * `queryResults` is set as the "QueryResults" property; with true the query bag carries a data
     * snapshot, and with false the snapshot is null.
     */
    static ISharedObjectsManager produce(DocumentInstance doc, Object source, boolean queryResults) {
        IWebIProducerContext ctx = SERVICE.createProducerContext(CONTEXT, doc);
        ctx.setSourceContainer(source);
        ctx.setProperty("QueryResults", queryResults);
        return SERVICE.createSharedObject(ctx);
    }

    @Test
    void producesQueryWithSpecSettingsSchemaAndSnapshot() {
        DocumentInstance doc = document();
        DataProvider dp = addQuery(doc, sales(), "CTRY", "REV");
        ISharedObjectsManager so = produce(doc, dp, true);

        // Producing a query also yields one CONNECTION bag beside the QUERY bag.
        assertEquals(1, so.getBags(DefinitionType.CONNECTION).size());
        IBag bag = so.getBags(DefinitionType.QUERY).iterator().next();
        IContent query = bag.getTopDefinition().getContent();
        IDSLQueryDefinition spec = (IDSLQueryDefinition) query.getComponent(SLComponentQualifier.QUERYSPEC).queryInterface(IDSLQueryDefinition.class);
        // The spec lists the result object ids with the source prefix, in the order passed to
        // `addQuery`.
        assertEquals("<QuerySpec><resultObject id=\"SALES.CTRY\"/><resultObject id=\"SALES.REV\"/></QuerySpec>", spec.getSerialForm());
        WebIDataProviderSettings settings = (WebIDataProviderSettings) query.getComponent(WebIComponentQualifier.DP_SETTINGS);
        // The provider settings keep the object keys without the "SALES." prefix.
        assertEquals(List.of("CTRY", "REV"), settings.getDPObjects().stream().map(o -> o.getDSKey()).collect(Collectors.toList()));
        IDataSchema schema = query.getDataStructure().getDataSchema();
        assertEquals(List.of("Country", "Revenue"), schema.getZone(0).getExpressions().stream().map(e -> e.getDescription().getName()).collect(Collectors.toList()));
        IZoneData data = query.getDataStructure().getDataSnapshot().getZone(0);
        assertEquals(2, data.getDataRowCount());
        // Row index 1 is the second row added to `sales()`, so column 0 holds "Italy" and column 1
        // holds its revenue, 7.0, formatted as "7".
        assertEquals("Italy", data.getValue(1, 0).getFormattedValue());
        assertEquals("7", data.getValue(1, 1).getFormattedValue());
    }

    @Test
    void consumesQueryAsNewDataProviderThenMergesIntoTheEqualOne() {
        DocumentInstance source = document();
        ISharedObjectsManager so = produce(source, addQuery(source, sales(), "CTRY", "REV"), false);
        IBag bag = so.getBags(DefinitionType.QUERY).iterator().next();
        // Produced with `false`, so no snapshot is shipped and the consumer has to run the query.
        assertNull(bag.getTopDefinition().getContent().getDataStructure().getDataSnapshot());

        DocumentInstance target = document();
        // The target's existing query selects only CTRY, so it does not equal the shared one and a
        // new provider is created.
        addQuery(target, sales(), "CTRY");
        IWebIConsumerContext ctx = SERVICE.createConsumerContext(CONTEXT, target);
        SERVICE.consumeSharedObject(ctx, bag);
        DataProvider dp = (DataProvider) ctx.getCreatedObjects(DataProvider.class).iterator().next();
        // The new provider's source serializes the same as a fresh `sales()`, spec included.
        assertEquals(DataSourceInfoSerializer.INSTANCE.serialize(sales()), DataSourceInfoSerializer.INSTANCE.serialize(dp.getDataSourceHeader().getDataSourceInfo()));
        assertEquals("<QuerySpec><resultObject id=\"SALES.CTRY\"/><resultObject id=\"SALES.REV\"/></QuerySpec>", QuerySpecSerializer.toXML(dpService().getQuerySpec(dp)));
        assertEquals(2, dp.getRowCount());
        assertEquals("Query 1 (2)", dp.getName());
        // The bag's expressions bind to the new provider, asserted as "DP2".
        assertEquals(List.of("DP2.CTRY", "DP2.REV"), boundKeys(ctx, bag));

        IWebIConsumerContext again = SERVICE.createConsumerContext(CONTEXT, target);
        SERVICE.consumeSharedObject(again, bag);
        // On the second consume no provider is created, the count stays at 2, and the keys bind to
        // the provider made by the first consume.
        assertTrue(again.getCreatedObjects(DataProvider.class).isEmpty());
        assertEquals(2, workspaceService().getDataProviders(target.getWorkspace()).size());
        assertEquals(List.of("DP2.CTRY", "DP2.REV"), boundKeys(again, bag));
    }

    @Test
    void findsTheQueriesOnADataSource() {
        DocumentInstance doc = document();
        ISharedObjectsManager so = produce(doc, addQuery(doc, sales(), "REV"), false);
        IWebIProducerContext ctx = SERVICE.createProducerContext(CONTEXT, doc);
        // Setting the existing manager makes this second production add its query bag to the same
        // model, giving two QUERY bags.
        ctx.setSOManager(so);
        ctx.setSourceContainer(addQuery(doc, source("STOCK"), "ITEM"));
        SERVICE.createSharedObject(ctx);
        assertEquals(2, so.getBags(DefinitionType.QUERY).size());

        IWebIConsumerContext target = SERVICE.createConsumerContext(CONTEXT, document());
        // Only bags whose query is on the given data source are returned: one for SALES and none
        // for HR.
        Collection<IBag> bags = SERVICE.getQueries(so, target, sales());
        assertEquals(1, bags.size());
        assertEquals("SALES", ((IDSLQueryDefinition) bags.iterator().next().getTopDefinition().getContent().getComponent(SLComponentQualifier.QUERYSPEC)).getPrefix());
        assertTrue(SERVICE.getQueries(so, target, source("HR")).isEmpty());
    }

    @Test
    void consumesQueryWithThePromptAnswersItWasRunWith() {
        // Three prompts are added beyond the extra Spain row: "Year" with the value "2026",
        // "Country?" left unanswered here, and "Revenue?" with its own flag combination.
        DataSourceInfoImpl source = sales().addRow("Spain", 3.0).addPrompt("Year", "REV", false, "2026", true)
            .addPrompt("Country?", "CTRY", false, null, false).addPrompt("Revenue?", "REV", true, null, false);
        DocumentInstance doc = document();
        DataProvider dp = addQuery(doc, source, "CTRY", "REV");
        ParameterService parameters = (ParameterService) Core.getService(ParameterContextualService.class, CONTEXT);
        // "Country?" is answered with Italy for this provider only, before the query is produced.
        parameters.provideAnswers(doc.getWorkspace(), List.of(new AnswerImpl("Country?", (String) dp.getID(), "Italy")));
        String xml = SharedVariableTest.xml(produce(doc, dp, false));
        // Splitting with limit -1 keeps trailing empties, so the number of pieces minus one counts
        // the Parameter elements exactly: 2.
        assertEquals(2, xml.split("<so:Parameter id=", -1).length - 1);

        SdkDataProviderImpl created = (SdkDataProviderImpl) consume(document(), load(xml)).getCreatedObjects(DataProvider.class).iterator().next();
        AnswerImpl country = (AnswerImpl) created.getAnswers().get("Country?");
        assertEquals(List.of("Italy"), country.getValues());
        // The copied answer is rebound to the new provider's id.
        assertEquals(created.getID(), country.getDpId());
        assertInstanceOf(SkippedAnswer.class, created.getAnswers().get("Revenue?"));
        assertEquals(List.of("2026"), ((AnswerImpl) created.getAnswers().get("Year")).getValues());
        // All parameters the new provider needs are answered, so it can run without prompting.
        assertTrue(parameters.getNeededParameters(created).isEmpty());

        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            // Records the string form of each log record's throwable; "null" is stored when there
            // is none.
            @Override public void publish(LogRecord record) { logged.add(String.valueOf(record.getThrown())); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // A handler is attached to the consumer's logger and removed in `finally`, so later tests
        // do not keep collecting.
        Logger logger = Logger.getLogger(WebIDataProvider.class.getName());
        logger.addHandler(handler);
        try {
            // `(?s)` lets `.*?` cross line breaks, so the whole "Country?" Parameter element is
            // removed from the saved text.
            String unanswered = xml.replaceFirst("(?s)<so:Parameter id=\"Country\\?\".*?</so:Parameter>", "");
            // Without that answer the consumer creates no provider instead of throwing.
            assertTrue(consume(document(), load(unanswered)).getCreatedObjects(DataProvider.class).isEmpty());
        } finally {
            logger.removeHandler(handler);
        }
        // The logged throwable names the missing parameter; the collected list is printed if the
        // check fails.
        assertTrue(logged.stream().anyMatch(m -> m.contains("No answer defined for parameter=\"Country?\"")), logged::toString);
    }

    @Test
    void consumesQueryWithTheCustomPlanItWasRunWith() {
        String custom = "SELECT CTRY, REV FROM Sales WHERE CTRY = 'Italy'";
        DocumentInstance doc = document();
        DataProvider dp = addQuery(doc, sales(), "CTRY", "REV");
        NativeQueryNode node = (NativeQueryNode) dpService().getQueryExecutionPlan(dp, false).getQueryExecPlanTree();
        node.setCustom(true);
        // The plan's native node is marked custom and given the filtered SQL, which takes effect
        // only after the next call.
        node.setNativeQueryString(custom);
        dpService().changeQueryExecutionPlan(dp);
        DataProvider created = (DataProvider) consume(document(), load(SharedVariableTest.xml(produce(doc, dp, false)))).getCreatedObjects(DataProvider.class).iterator().next();
        NativeQueryNode copied = (NativeQueryNode) dpService().getQueryExecutionPlan(created, false).getQueryExecPlanTree();
        assertTrue(copied.isCustom());
        // The consumed provider keeps both the custom flag and the exact SQL text.
        assertEquals(custom, copied.getNativeQueryString());

        String plain = SharedVariableTest.xml(produce(doc, addQuery(doc, sales(), "CTRY", "REV"), false));
        // A provider whose plan was never changed saves no "QueryPlan" text at all.
        assertFalse(plain.contains("QueryPlan"), plain);
        created = (DataProvider) consume(document(), load(plain)).getCreatedObjects(DataProvider.class).iterator().next();
        copied = (NativeQueryNode) dpService().getQueryExecutionPlan(created, false).getQueryExecPlanTree();
        // The consumed provider then holds the generated query on the two objects, without the
        // filter.
        assertEquals("SELECT CTRY, REV FROM Sales", copied.getNativeQueryString());
    }

    static IBag load(String xml) {
        // Loads saved text as UTF-8 and returns the first QUERY bag of the model.
        ISharedObjectsManager so = SharedVariableTest.PERSISTENCE.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return so.getBags(DefinitionType.QUERY).iterator().next();
    }

    static IWebIConsumerContext consume(DocumentInstance target, IBag bag) {
        IWebIConsumerContext ctx = SERVICE.createConsumerContext(CONTEXT, target);
        SERVICE.consumeSharedObject(ctx, bag);
        return ctx;
    }

    static DataSourceInfoImpl source(String key) {
        // A one-object, one-row source whose key is also its name, used to give queries on sources
        // other than SALES.
        return new DataSourceInfoImpl(DataSourceType.OPEN, key, key).addObject("ITEM", "Item", ExpressionQualification.DIMENSION, DataType.STRING).addRow("Pen");
    }

    static List<String> boundKeys(IWebIConsumerContext ctx, IBag bag) {
        // For each local expression of the bag's top definition, in order, returns the key the
        // consumer's resources handler solved it to.
        return bag.getTopDefinition().getLocalExpressions().stream().map(e -> ctx.getResourcesHandler().getSolvedKey(e)).collect(Collectors.toList());
    }
}
