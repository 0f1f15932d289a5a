/*
 * Shares queries on text-file, free-hand SQL and universe sources from one document into a fresh
 * one. Each test runs a query in a source document and produces a shared object through
 * SharedQueryTest. It sends the model through a save-and-load round trip with `reloaded`, consumes
 * the query or layout bag, and checks the data provider the consumer created. Production, binding
 * checks and persistence are borrowed from SharedQueryTest and SharedVariableTest. `CDP` reads and
 * edits the result objects of custom data providers.
 */
package com.sap.sharedobjects.webi;

import static com.sap.sharedobjects.webi.SLDocuments.*;
import static org.junit.jupiter.api.Assertions.*;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSVTable;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.services.IReportEngineOutputService;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sl.cdp.customdatasource.CDPResultObject;
import com.sap.sl.cdp.customdatasource.CDPResultObjectList;
import com.sap.sl.cdp.services.CustomDPContextualService;
import com.sap.sl.cdp.services.CustomDataProviderService;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.AggregationFunction;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.sdk.impl.CustomDataSourceInfoImpl;
import com.sap.sl.sdk.impl.DataSourceInfoImpl;
import com.sap.sl.sdk.impl.WorkspaceImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;
import org.junit.jupiter.api.Test;

/** Queries on personal, free-hand SQL and universe sources shared from one document into another, saved and loaded between. */
class SharedCustomQueryTest {
    /**
     * The same service instance as SharedQueryTest, so both classes produce and consume through
     * one service.
     */
    static final IWebISharedObjectService SERVICE = SharedQueryTest.SERVICE;
    /**
     * Looked up once with the shared `CONTEXT` and used both to edit source result objects and to
     * read them back on created providers.
     */
    static final CustomDataProviderService CDP = (CustomDataProviderService) Core.getService(CustomDPContextualService.class, CONTEXT);

    /** Country (dimension) and Revenue (measure) of three countries, of that type and key. */
    static DataSourceInfoImpl table(DataSourceType type, String key) {
        // The key doubles as the name, and the third row makes this table one row longer than
        // `sales()`, which is why the text-source test expects 3 rows.
        return new DataSourceInfoImpl(type, key, key)
            .addObject("CTRY", "Country", ExpressionQualification.DIMENSION, DataType.STRING)
            .addObject("REV", "Revenue", ExpressionQualification.MEASURE, DataType.NUMERIC)
            .addRow("France", 12.5).addRow("Italy", 7.0).addRow("Spain", 3.0);
    }

    /** The text file "budget.txt" the host holds, with a parameter. */
    static CustomDataSourceInfoImpl budget() {
        CustomDataSourceInfoImpl txt = new CustomDataSourceInfoImpl(DataSourceType.TXT, "csv", "budget.txt");
        // Registers the table under the path `"budget.txt"`, so a custom source on that path
        // resolves to it; a shared path renamed to anything else finds no table.
        CustomDataSourceInfoImpl.putTable("budget.txt", table(DataSourceType.TXT, "budget"));
        // The separator parameter is asserted to reach the consumed provider unchanged.
        txt.getDsParameters().put("separator", ";");
        return txt;
    }

    /** The model saved and loaded back, with a replacement made in its saved text. */
    static ISharedObjectsManager reloaded(ISharedObjectsManager so, String from, String to) {
        // The replacement works on the saved XML text; passing equal `from` and `to` strings
        // leaves the text alone, so only the save and load round trip is exercised.
        String xml = SharedVariableTest.xml(so).replace(from, to);
        // Encoded as UTF-8, the same charset used to decode the saved text.
        return SharedVariableTest.PERSISTENCE.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static IWebIConsumerContext consume(DocumentInstance target, IBag bag) {
        // No target container is set: query bags are consumed without one, whereas the layout bag
        // in the universe test needs one.
        IWebIConsumerContext ctx = SERVICE.createConsumerContext(CONTEXT, target);
        SERVICE.consumeSharedObject(ctx, bag);
        return ctx;
    }

    static IBag queryBag(ISharedObjectsManager so) {
        // Takes the first QUERY bag; each test here produces one query per manager.
        return so.getBags(DefinitionType.QUERY).iterator().next();
    }

    @Test
    void textSourceGivesADataProviderOnTheSameFileWithTheHostsObjectChanges() {
        DocumentInstance source = document();
        DataProvider dp = addQuery(source, budget(), "CTRY", "REV");
        CDPResultObjectList objects = CDP.getCDPResultObjects(dp);
        // `get()` throws if no result object is named `"Revenue"`, so the test fails early if the
        // source's objects change.
        CDPResultObject rev = StreamSupport.stream(objects.spliterator(), false).filter(o -> o.getName().equals("Revenue")).findFirst().get();
        rev.setName("Turnover");
        rev.setFormat("0.00");
        rev.setAggregateFunction(AggregationFunction.SUM);
        // The rename, format and SUM aggregation set above are applied to the provider only by
        // this call.
        CDP.updateCDPResultObjects(objects, dp);
        // Query results are not included (`false`), so the consumer has to run the query itself to
        // get rows.
        IBag bag = queryBag(reloaded(SharedQueryTest.produce(source, dp, false), "", ""));

        IWebIConsumerContext ctx = consume(document(), bag);
        assertEquals(1, ctx.getCreatedObjects(DataProvider.class).size());
        DataProvider made = (DataProvider) ctx.getCreatedObjects(DataProvider.class).iterator().next();
        CustomDataSourceInfoImpl info = (CustomDataSourceInfoImpl) made.getDataSourceHeader().getDataSourceInfo();
        // The file path and its parameters are carried into the new provider's data source info.
        assertEquals(List.of("budget.txt", Map.of("separator", ";")), List.of(info.getDataSourcePath(), info.getDsParameters()));
        // Country keeps the default empty format and NONE aggregation, while Revenue arrives as
        // Turnover with format "0.00" and SUM, in the source's object order.
        assertEquals(List.of(List.of("Country", "", AggregationFunction.NONE), List.of("Turnover", "0.00", AggregationFunction.SUM)),
            StreamSupport.stream(CDP.getCDPResultObjects(made).spliterator(), false).map(o -> List.of(o.getName(), o.getFormat(), o.getAggregateFunction())).collect(Collectors.toList()));
        // Each expression of the bag is bound to the new provider's object, whose id is the
        // provider id, a dot and the object key.
        assertEquals(List.of(made.getID() + ".CTRY", made.getID() + ".REV"), SharedQueryTest.boundKeys(ctx, bag));
        // Three rows show that the new provider was run against the registered budget table.
        assertEquals(3, made.getRowCount());
    }

    @Test
    void freeHandSqlSourceGivesADataProviderOnACloneWithoutDataSourceId() {
        String sql = "SELECT CTRY, REV FROM Sales";
        // The SQL text is both the table's registration key and the free-hand SQL source's path,
        // so running the query finds this table.
        CustomDataSourceInfoImpl.putTable(sql, table(DataSourceType.FHSQL, "sales"));
        CustomDataSourceInfoImpl fhsql = new CustomDataSourceInfoImpl.FHSQL("jdbc", sql, "CnxCUID=AaBbCc");
        // The data source id is set on the source only to check that the consumed clone drops it,
        // while the parameters and connection id are copied.
        fhsql.setDataSourceID("DS7");
        fhsql.getDsParameters().put("k", "v");
        DocumentInstance source = document();
        IBag bag = queryBag(reloaded(SharedQueryTest.produce(source, addQuery(source, fhsql, "CTRY", "REV"), false), "", ""));

        DataProvider made = (DataProvider) consume(document(), bag).getCreatedObjects(DataProvider.class).iterator().next();
        CustomDataSourceInfoImpl.FHSQL info = (CustomDataSourceInfoImpl.FHSQL) made.getDataSourceHeader().getDataSourceInfo();
        assertEquals(List.of(sql, Map.of("k", "v"), "CnxCUID=AaBbCc"), List.of(info.getDataSourcePath(), info.getDsParameters(), info.getConnectionID()));
        assertNull(info.getDataSourceID());
    }

    @Test
    void universeQueryBindsEveryObjectAndATableOnItRendersItsRows() {
        DocumentInstance source = TestDocuments.document(1), target = TestDocuments.document(1);
        // The documents from TestDocuments get workspaces before `addQuery`, which reads the
        // workspace.
        source.setWorkspace(new WorkspaceImpl());
        target.setWorkspace(new WorkspaceImpl());
        addQuery(source, table(DataSourceType.QT, "UNV"), "CTRY", "REV");
        IWebIProducerContext producer = SERVICE.createProducerContext(CONTEXT, source);
        // The producer's source is a table block with id 20 wrapped by TestDocuments, and the
        // reference is that same id as text.
        producer.setSourceContainer(TestDocuments.table(source, new RSVTable(20)));
        producer.setReference("20");
        // A layout bag is taken here instead of a query bag; its QUERY definition is read further
        // down.
        IBag bag = reloaded(SERVICE.createSharedObject(producer), "", "").getBags(DefinitionType.LAYOUT).iterator().next();

        IWebIConsumerContext ctx = SERVICE.createConsumerContext(CONTEXT, target);
        // The target container is the first child of report 1; after consuming, the new table sits
        // at child index 1 of that container.
        ctx.setTargetContainer(target.getReportStructure().getReportByRID(1).getChildren().get(0));
        SERVICE.consumeSharedObject(ctx, bag);
        DataProvider made = (DataProvider) ctx.getCreatedObjects(DataProvider.class).iterator().next();
        // Every local expression of the layout's query definition resolves to an object of the new
        // provider, in the order CTRY then REV.
        assertEquals(List.of(made.getID() + ".CTRY", made.getID() + ".REV"), bag.getDefinition(DefinitionType.QUERY).getLocalExpressions().stream()
            .map(e -> ctx.getResourcesHandler().getSolvedKey(e)).collect(Collectors.toList()));
        IRSReportElement table = target.getReportStructure().getReportByRID(1).getChildren().get(0).getChildren().get(1);
        // The header cells come first, then the data cells row by row; a revenue of 7.0 renders as
        // "7".
        assertEquals(List.of("Country", "Revenue", "Italy", "7", "France", "12.5"), rendered(target, table));
    }

    /** The texts of a block's rendered cells, in order. */
    static List<String> rendered(DocumentInstance doc, IRSReportElement block) {
        // The block id is passed as text; try-with-resources closes the output stream whether or
        // not reading fails.
        try (InputStream in = Core.getService(IReportEngineOutputService.class).getDocumentOutput(CONTEXT, doc, String.valueOf(block.getBID()), null, false).getInputStream()) {
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The non-greedy group takes the text between each `<ct>` and the next `</ct>`, in
            // document order, with no entity unescaping.
            return Pattern.compile("<ct>(.*?)</ct>").matcher(xml).results().map(m -> m.group(1)).collect(Collectors.toList());
        } catch (IOException e) {
            // Wrapped so the helper can be called from test lambdas without declaring
            // `IOException`.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    void textSourceOnAFileTheHostDoesNotHoldFailsWithTheImplantError() {
        DocumentInstance source = document();
        // The saved path is renamed to `"lost.txt"`, under which nothing is registered, so
        // implanting the query's source fails in the target.
        IBag bag = queryBag(reloaded(SharedQueryTest.produce(source, addQuery(source, budget(), "CTRY", "REV"), false), "budget.txt", "lost.txt"));

        SOException error = assertThrows(SOException.class, () -> consume(document(), bag));
        // The failure arrives as an SOException whose message starts with "ImplantException"; the
        // full message is passed so it shows up if the check fails.
        assertTrue(error.getMessage().startsWith("ImplantException"), error.getMessage());
        // The cause keeps the underlying lookup's message, naming the missing path.
        assertEquals("No table at lost.txt", error.getCause().getMessage());
    }
}
