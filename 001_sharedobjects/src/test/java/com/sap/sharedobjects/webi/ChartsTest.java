/*
 * Builds a bar chart in a source document, produces it into a shared object, and checks what the
 * layout bag holds and how the chart is rebuilt in other documents. The chart, feed and formula
 * helpers assemble the visualization and its feeds on a fresh query. produce wraps it in a
 * producer context whose reference is the chart's BID. consume implants a bag into a target that
 * already holds an HR query, and assertImplanted checks the rebuilt chart's feeds, filter and
 * plugin data. Save and load go through the persistence service in memory, and each test builds
 * its own documents.
 */
package com.sap.sharedobjects.webi;

import static com.sap.sharedobjects.webi.TestDocuments.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.ROMObjectCombinationHelper;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSPageZone;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.visualization.FeedHelper;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.visualization.RSVisualization;
import com.businessobjects.rebean.wi.impl.reportspec.datablock.formula.FormulaExpression;
import com.businessobjects.rebean.wi.internal.rom.Content;
import com.businessobjects.rebean.wi.internal.rom.IDataContext;
import com.businessobjects.rebean.wi.internal.rom.IDataExpression;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.XElement;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.FilterOperator;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.services.IFormulaService;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.cvom.ICVOMChart;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.AxisType;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.sdk.impl.DataSourceInfoImpl;
import com.sap.sl.sdk.impl.WorkspaceImpl;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** Charts produced into shared objects and implanted into other documents. */
class ChartsTest {
    /**
     * Plugin data with one dimension titled Country and one measure titled Revenue; their data.bid
     * infos 1 and 2 equal the client ids that feed gives the two formulas, so each chart element
     * matches its data context.
     */
    static final String DESCRIPTION = "<chart type=\"bar\" width=\"400\" height=\"300\">"
        + "<axis><dimension id=\"0\" title=\"Country\"><info key=\"data.bid\" value=\"1\"/></dimension></axis>"
        + "<group><measure id=\"1\" title=\"Revenue\"><info key=\"data.bid\" value=\"2\"/></measure></group></chart>";

    /**
     * Shared by produce and the tests; only the consume helper looks the service up again, since
     * it is static.
     */
    private final IWebISharedObjectService service = Core.getService(IWebISharedObjectService.class);

    /** A document with a query on the source and a bar chart (BID 20) of its Revenue by its CTRY object but Spain, fed as the report engine feeds it. */
    private static RSVisualization chart(DocumentInstance doc, DataSourceInfoImpl source) {
        // The query must exist before any formula is built, because every formula id and the
        // filter key below are prefixed with this data provider's id.
        DataProvider dp = SLDocuments.addQuery(doc, source, "CTRY", "REV");
        // The cast assumes the first child of report 1 is a page zone; the new visualization gets
        // BID 20, which produce passes back as the reference "20".
        RSVisualization chart = ((RSPageZone) doc.getReportStructure().getReportByRID(1).getChildren().get(0)).add(new RSVisualization(new XElement(20)));
        chart.setMinimalWidth(400);
        chart.setMinimalHeight(300);
        XElement x = (XElement) chart.getWrapped();
        x.setPropertyByName("plugin", "com.sap.webi.cvom");
        x.setPropertyByName("plugin-data", DESCRIPTION);
        // Country is used twice: on axis 0's expression list and in its own feed; assertImplanted
        // expects exactly this one expression on the implanted axis.
        IFormulaExpression country = formula(doc, dp.getID() + ".CTRY");
        ROMObjectCombinationHelper.getAxis(x, 0).getDataAxis().getExpressionsList().add(((FormulaExpression) country).getROMFormula());
        // Feed names and client ids 1 and 2 line up with DESCRIPTION's data.bid values.
        feed(x, "dim.formula.1", 1, country);
        feed(x, "measure.formula.2", 2, formula(doc, dp.getID() + ".REV"));
        // A single filter leaf on CTRY with NOTINLIST and one value, Spain; the expected data in
        // the tests holds only France and Italy.
        ReportElement leaf = x.add(new DynamicBlock.Filter(30)).add(new DynamicBlock.FilterLeaf(31));
        leaf.setPropertyByName("key", dp.getID() + ".CTRY");
        leaf.setPropertyByName("operator", FilterOperator.NOTINLIST);
        // The filter value carries both caption and key; assertImplanted reads the key back from
        // the implanted filter.
        ReportElement spain = leaf.add(new ReportElement(32));
        spain.setPropertyByName("caption", "Spain");
        spain.setPropertyByName("key", "Spain");
        return chart;
    }

    private static IFormulaExpression formula(DocumentInstance doc, String id) {
        // Looks the object up in the document's dictionary by "<data provider id>.<object id>",
        // for example "<id>.REV", and wraps it in a formula expression.
        return Core.getService(IFormulaService.class).createDictionaryExpressionFormula(null, SLDocuments.dictionary(doc).getDictionaryExpressionByID(id));
    }

    private static void feed(XElement x, String name, int clientId, IFormulaExpression formula) {
        // Each feed is a named data context on the chart's data spec, attached to axis 0, holding
        // one data expression; the feeds helper later reads exactly that first expression.
        IDataContext context = ROMObjectCombinationHelper.addDataContext(ROMObjectCombinationHelper.getDataSpec(x), name);
        ROMObjectCombinationHelper.addDataContextAttachment(context).setAxisIndex(0);
        IDataExpression expression = ROMObjectCombinationHelper.addDataExpression(context);
        expression.setPropertyByName("client-id", clientId);
        FeedHelper.setExpression(expression, formula);
    }

    private ISharedObjectsManager produce(DocumentInstance doc) {
        // Defaults to the sales source, whose CTRY and REV objects the chart is built on.
        return produce(doc, SLDocuments.sales());
    }

    private ISharedObjectsManager produce(DocumentInstance doc, DataSourceInfoImpl source) {
        IWebIProducerContext ctx = service.createProducerContext(CONTEXT, doc);
        // The chart is built inside the document first and becomes the producer's source
        // container.
        ctx.setSourceContainer(chart(doc, source));
        ctx.setReference("20");
        return service.createSharedObject(ctx);
    }

    private static IBag layout(ISharedObjectsManager so) {
        // Takes the first layout bag; iterator().next() throws NoSuchElementException when there
        // is none.
        return so.getBags(DefinitionType.LAYOUT).iterator().next();
    }

    private static DocumentInstance document() {
        DocumentInstance doc = TestDocuments.document(0);
        // Each call gives a new document with a new workspace, so the queries one test adds never
        // reach another test's documents.
        doc.setWorkspace(new WorkspaceImpl());
        return doc;
    }

    /** The projection's data: the values of each zone's expression, by the name of the expression it stands for in the bag. */
    private static Map<String, List<String>> data(IBag bag) {
        // Throws if the bag has no projection definition; each zone is read only in column 0, row
        // by row.
        IDataSnapshot snapshot = bag.getDefinition(DefinitionType.PROJECTION).getContent().getDataStructure().getDataSnapshot();
        Map<String, List<String>> data = new HashMap<>();
        for (int z = 0; z < snapshot.getZoneCount(); z++) {
            IZoneData zone = snapshot.getZone(z);
            List<String> values = new ArrayList<>();
            for (int r = 0; r < zone.getDataRowCount(); r++) values.add(zone.getValue(r, 0).getFormattedValue());
            // Keys each zone by the name of the bag expression found from the GID of the zone's
            // first expression, so a zone for Country with rows France and Italy gives "Country" →
            // [France, Italy]; two zones with the same name would overwrite each other.
            data.put(bag.findExpression(zone.getZoneDesc().getExpression(0).getGID()).getDescription().getName(), values);
        }
        return data;
    }

    @Test
    void chartGivesItsBindingsSchemaDataAndQuery() {
        // One bag is expected to carry the report spec and a chart component whose first axis zone
        // is Country, whose first measure zone is Revenue, and whose width comes from the minimal
        // width of 400.
        IBag bag = layout(produce(document()));
        IContent layout = bag.getDefinition(DefinitionType.LAYOUT).getContent();
        assertNotNull(layout.getComponent(WebIComponentQualifier.REPORTSPEC));
        ICVOMChart chart = (ICVOMChart) layout.getComponent(ComponentQualifier.CVOM_CHART);
        assertEquals("Country", chart.getAxisDataZones(0).get(0).getDataExpression().getDescription().getName());
        assertEquals("Revenue", chart.getMeasureDataZones(0).get(0).getDataExpression().getDescription().getName());
        assertEquals(400, chart.getWidth());
        // Revenue values are compared as formatted text, so 7 comes out as "7.0" here.
        assertEquals(Map.of("Country", List.of("France", "Italy"), "Revenue", List.of("12.5", "7.0")), data(bag));
        // The bag also keeps the query and connection the chart was fed from.
        assertNotNull(bag.getDefinition(DefinitionType.QUERY));
        assertNotNull(bag.getDefinition(DefinitionType.CONNECTION));
    }

    /** The chart implanted with GenericComponent into the page zone of a document with a query on HR; gives the new data provider's id. */
    private static String consume(IBag bag, DocumentInstance target) {
        // The target's only query is on HR, so the chart's CTRY and REV cannot come from it and
        // consuming must add a query.
        SLDocuments.addQuery(target, new DataSourceInfoImpl(DataSourceType.OPEN, "HR", "HR").addObject("NAME", "Name", ExpressionQualification.DIMENSION, DataType.STRING), "NAME");
        IWebIConsumerContext ctx = Core.getService(IWebISharedObjectService.class).createConsumerContext(CONTEXT, target);
        // Implants into the page zone of report 1; the tests then find the chart as that zone's
        // first child.
        ctx.setTargetContainer(target.getReportStructure().getReportByRID(1).getChildren().get(0));
        // Sets GenericComponent; chartImplantedByItsReportSpecFiltersOnTheTargetsQuery leaves it
        // unset.
        ctx.setProperty("GenericComponent", true);
        Core.getService(IWebISharedObjectService.class).consumeSharedObject(ctx, bag);
        // Returns the id of the first data provider the consumer reports as created, which the
        // expected formulas embed.
        return (String) ((DataProvider) ctx.getCreatedObjects(DataProvider.class).iterator().next()).getID();
    }

    /** Each data context of the implanted chart by its name: its attachments, client id and formula. */
    private static Map<String, String> feeds(XElement x) {
        Map<String, String> feeds = new HashMap<>();
        for (IDataContext c : x.getDataContextList()) {
            // Only the first expression of each context is read; its attach value and client id
            // are joined with spaces, so a title context renders as " 4 <tokens>" because its
            // attach part is empty.
            IDataExpression e = c.getExpressionsList().get(0);
            feeds.put((String) ((ReportElement) c).get("name"), ((ReportElement) c).get("attach") + " " + e.getPropertyByName("client-id").getValue() + " "
                + ((Content) e.getPropertyByName("content").getValue()).getExpression());
        }
        return feeds;
    }

    @Test
    void chartImplantsAVisualizationFedWithTheTargetsObjects() {
        // Implants the freshly produced bag without a save and load in between.
        assertImplanted(layout(produce(document())));
    }

    @Test
    void chartSurvivesSaveAndLoad() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Saves into memory and loads back from those same bytes, so the reloaded bag must give
        // the same data and implant the same way.
        Core.getService(ISharedObjectPersistenceService.class).save(out, produce(document()));
        IBag bag = layout(Core.getService(ISharedObjectPersistenceService.class).load(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(Map.of("Country", List.of("France", "Italy"), "Revenue", List.of("12.5", "7.0")), data(bag));
        // After reloading, the schema still holds one row axis.
        assertEquals(1, bag.getDefinition(DefinitionType.PROJECTION).getContent().getDataStructure().getDataSchema().getAxisIndexes(AxisType.ROW).size());
        assertImplanted(bag);
    }

    @Test
    void chartOnADateObjectKeepsItsDatesAsTextAcrossSaveAndLoad() {
        // Two instants one day apart: 0 ms and 86,400,000 ms.
        Date first = new Date(0), second = new Date(86_400_000L);
        // The object keeps the id CTRY, so the chart's formulas still resolve, but it is captioned
        // Day and typed as a date.
        DataSourceInfoImpl days = new DataSourceInfoImpl(DataSourceType.OPEN, "SALES", "Sales").addObject("CTRY", "Day", ExpressionQualification.DIMENSION, DataType.DATE_TIME)
            .addObject("REV", "Revenue", ExpressionQualification.MEASURE, DataType.NUMERIC).addRow(first, 12.5).addRow(second, 7.0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Core.getService(ISharedObjectPersistenceService.class).save(out, produce(document(), days));
        IBag bag = layout(Core.getService(ISharedObjectPersistenceService.class).load(new ByteArrayInputStream(out.toByteArray())));
        // Expected values are Date.toString of each date, computed in the same JVM and so with the
        // same time zone as the saved text.
        assertEquals(Map.of("Day", List.of(String.valueOf(first), String.valueOf(second)), "Revenue", List.of("12.5", "7.0")), data(bag));
    }

    @Test
    void chartImplantedIntoAnotherDocumentIsProducedAgainWithThatDocumentsData() {
        DocumentInstance target = document();
        // The chart comes from a separate source document and is implanted into the target, which
        // thereby gains its own sales query.
        consume(layout(produce(document())), target);
        RSVisualization chart = (RSVisualization) target.getReportStructure().getReportByRID(1).getChildren().get(0).getChildren().get(0);
        IWebIProducerContext ctx = service.createProducerContext(CONTEXT, target);
        ctx.setSourceContainer(chart);
        // Produces again from the implanted chart, using its BID in the target as the reference.
        ctx.setReference(String.valueOf(chart.getBID()));
        Map<String, List<String>> data = data(layout(service.createSharedObject(ctx)));
        // The same France/Italy and 12.5/7.0 values come back, now read from the target's new
        // query.
        assertEquals(List.of(List.of("France", "Italy"), List.of("12.5", "7.0")), List.of(data.get("Country"), data.get("Revenue")));
    }

    @Test
    void chartImplantedByItsReportSpecFiltersOnTheTargetsQuery() {
        DocumentInstance target = document();
        SLDocuments.addQuery(target, new DataSourceInfoImpl(DataSourceType.OPEN, "HR", "HR").addObject("NAME", "Name", ExpressionQualification.DIMENSION, DataType.STRING), "NAME");
        IWebIConsumerContext ctx = service.createConsumerContext(CONTEXT, target);
        ctx.setTargetContainer(target.getReportStructure().getReportByRID(1).getChildren().get(0));
        // No GenericComponent property here, so the chart is implanted from its report spec.
        service.consumeSharedObject(ctx, layout(produce(document())));
        String dp = (String) ((DataProvider) ctx.getCreatedObjects(DataProvider.class).iterator().next()).getID();
        XElement x = (XElement) ((RSVisualization) target.getReportStructure().getReportByRID(1).getChildren().get(0).getChildren().get(0)).getWrapped();
        // The filter leaf's key is expected to be rebound from the source's query id to the data
        // provider created in the target.
        assertEquals(dp + ".CTRY", ((DynamicBlock.FilterLeaf) x.getDataFilter().getWhere()).getKey().getObjectValue());
    }

    /**
     * Implants the bag into a fresh document and checks size, axis, feeds, filter and plugin data
     * against the id of the new data provider.
     */
    private static void assertImplanted(IBag bag) {
        DocumentInstance target = document();
        String dp = consume(bag, target);
        IRSReportElement chart = target.getReportStructure().getReportByRID(1).getChildren().get(0).getChildren().get(0);
        assertEquals(400, chart.getMinimalWidth());
        XElement x = (XElement) ((RSVisualization) chart).getWrapped();
        assertEquals("[o" + dp + ".CTRY]", x.getAxis(0).getDataAxis().getExpressionsList().toString());
        // Feeds come back renumbered: measure formula 1, measure title 2, dimension formula 3,
        // dimension title 4; the title feeds have an empty attach and their formula wraps the data
        // formula.
        assertEquals(Map.of("measure.formula.1", "0 1 o" + dp + ".REV", "measure.title.2", " 2 f101$o" + dp + ".REV",
            "dim.formula.3", "0 3 o" + dp + ".CTRY", "dim.title.4", " 4 f101$o" + dp + ".CTRY"), feeds(x));
        DynamicBlock.FilterLeaf filter = (DynamicBlock.FilterLeaf) x.getDataFilter().getWhere();
        // Key, operator and first value of the implanted filter must equal the source's CTRY,
        // NOTINLIST and Spain, with the key rebound to the new query.
        assertEquals(List.of(dp + ".CTRY", FilterOperator.NOTINLIST, "Spain"), List.of(filter.getKey().getObjectValue(), filter.getOperator(), filter.getFilterValues().get(0).getKey()));
        String plugin = x.getPluginInfo().getPluginData();
        // String.matches needs the whole text to match, hence the surrounding ".*"; since "." does
        // not match a line break, the plugin data must be one line. The info values repeat the new
        // client ids, and the plugin text is the failure message.
        assertTrue(plugin.matches(".*<dimension [^>]*><info key=\"title.bid\" value=\"4\"/><info key=\"data.bid\" value=\"3\"/></dimension>.*"), plugin);
        assertTrue(plugin.matches(".*<measure [^>]*><info key=\"title.bid\" value=\"2\"/><info key=\"data.bid\" value=\"1\"/></measure>.*"), plugin);
    }
}
