/*
 * Produces cells, tables, a form, a custom element, a page zone and element lists into shared
 * objects, then checks their layout, projection and display definitions and how they are implanted
 * into other documents. document(true) builds a source whose cell 11 shows Country from a sales
 * query; document(false) builds a target holding only an HR query. produce wraps the producer
 * context and requires exactly one layout bag, and consumer points a consumer context at the
 * target's page zone. Expected formulas, sorts and filters are built from the id of the data
 * provider in the target.
 */
package com.sap.sharedobjects.webi;

import static com.sap.sharedobjects.webi.TestDocuments.CONTEXT;
import static com.sap.sharedobjects.webi.TestDocuments.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.RSColorBackground;
import com.businessobjects.rebean.wi.impl.reportspec.RSStyleAttributs;
import com.businessobjects.rebean.wi.impl.reportspec.datablock.formula.FormulaExpression;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCell;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCustomElement;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSDynamicBlock;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSForm;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSHTable;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSPageZone;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSVTable;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSXTable;
import com.businessobjects.rebean.wi.internal.rom.Content;
import com.businessobjects.rebean.wi.internal.rom.IDataContext;
import com.businessobjects.rebean.wi.internal.rom.IDataFilterLeaf;
import com.businessobjects.rebean.wi.internal.rom.IDynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.model.reportspec.AttachmentType;
import com.businessobjects.rebean.wi.model.reportspec.FillType;
import com.businessobjects.rebean.wi.model.reportspec.IColorBackground;
import com.businessobjects.rebean.wi.model.reportspec.RGBColor;
import com.businessobjects.rebean.wi.model.reportspec.SortOrder;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCellContent;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.Formula;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.generic.IDisplayItem;
import com.sap.sharedobjects.component.generic.IGenericDisplay;
import com.sap.sharedobjects.component.generic.IGenericTable;
import com.sap.sharedobjects.component.transformation.IGenericTransformation;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.StyleHints;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.ExpressionDescription;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.sdk.impl.WorkspaceImpl;
import com.businessobjects.rebean.wi.model.reportspec.IRSPageZone;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.sdk.impl.DataSourceInfoImpl;
import org.junit.jupiter.api.Test;

/** Report elements produced into shared objects and implanted into other documents. */
class ReportElementsTest {
    private final IWebISharedObjectService service = Core.getService(IWebISharedObjectService.class);

    private static RSCell cell(DocumentInstance doc, int bid) {
        // Looks the element up by BID in report 1; the cast fails if that BID is not a cell.
        return (RSCell) doc.getReportStructure().getReportByRID(1).getReportElementByBID(bid);
    }

    private IBag produce(DocumentInstance doc, Object source) {
        return produce(doc, source, null);
    }

    private IBag produce(DocumentInstance doc, Object source, String reference) {
        // No reference and NOSTYLE unless a test asks otherwise.
        return produce(doc, source, reference, StyleHints.NOSTYLE);
    }

    private IBag produce(DocumentInstance doc, Object source, String reference, StyleHints style) {
        IWebIProducerContext ctx = service.createProducerContext(CONTEXT, doc);
        ctx.setSourceContainer(source);
        ctx.setReference(reference);
        ctx.setStyleHandlingHint(style);
        ISharedObjectsManager so = service.createSharedObject(ctx);
        Collection<IBag> bags = so.getBags(DefinitionType.LAYOUT);
        // Every produce call expects exactly one layout bag, so a second one fails the calling
        // test here.
        assertEquals(1, bags.size());
        return bags.iterator().next();
    }

    /** A document with a query on SALES, its cell 11 showing Country; a target document has a query on HR instead. */
    private static DocumentInstance document(boolean sales) {
        DocumentInstance doc = TestDocuments.document(1);
        // A new workspace for each document keeps the queries of the source and the target apart.
        doc.setWorkspace(new WorkspaceImpl());
        // The target gets only an HR query; the source's cell 11 gets a formula whose token string
        // embeds the new sales query's id before ".CTRY".
        if (!sales) SLDocuments.addQuery(doc, new DataSourceInfoImpl(DataSourceType.OPEN, "HR", "HR").addObject("NAME", "Name", ExpressionQualification.DIMENSION, DataType.STRING), "NAME");
        else cell(doc, 11).getCellContent().setExpression(formula("f301$o" + SLDocuments.addQuery(doc, SLDocuments.sales(), "CTRY", "REV").getID() + ".CTRY"));
        return doc;
    }

    private static FormulaExpression formula(String tokens) {
        // Wraps a raw token string in a report formula, with no parsing against the dictionary
        // here.
        return new FormulaExpression(new Formula(tokens));
    }

    private static String tokens(IRSReportElement cell) {
        // Reads a cell's formula back as its token string; the casts assume the cell holds a
        // formula expression.
        return ((FormulaExpression) ((RSCellContent) ((RSCell) cell).getCellContent()).getExpression()).getROMFormula().toString();
    }

    private static IWebIConsumerContext consumer(DocumentInstance target) {
        IWebIConsumerContext ctx = Core.getService(IWebISharedObjectService.class).createConsumerContext(CONTEXT, target);
        // The target container is the page zone of report 1; implanted elements come after its
        // existing child, so the tests read them from index 1.
        ctx.setTargetContainer(target.getReportStructure().getReportByRID(1).getChildren().get(0));
        return ctx;
    }

    @Test
    void layoutBagImplantsTheCellWithItsQueryAndTheTargetKeys() {
        // Source and target are separate documents, so the implanted cell has to find its data
        // through a new query.
        DocumentInstance source = document(true);
        IBag bag = produce(source, cell(source, 11));
        DocumentInstance target = document(false);
        IWebIConsumerContext ctx = consumer(target);
        service.consumeSharedObject(ctx, bag);
        IRSPageZone body = target.getReportStructure().getReportByRID(1).getChildren().get(0);
        DataProvider dp = (DataProvider) ctx.getCreatedObjects(DataProvider.class).iterator().next();
        // The created data provider holds the two sales rows.
        assertEquals(2, dp.getRowCount());
        assertEquals(2, body.getChildren().size());
        // The implanted cell's tokens keep the source's form but carry the new data provider's id.
        assertEquals("f301$o" + dp.getID() + ".CTRY", tokens(body.getChildren().get(1)));
    }

    @Test
    void tablesAndFormGiveGenericTableAxesZonesDataAndTransformation() {
        // The four block kinds share BID 20, so each gets its own fresh document.
        for (RSDynamicBlock table : List.of(new RSVTable(20), new RSHTable(20), new RSXTable(20), new RSForm(20))) {
            DocumentInstance doc = document(true);
            IBag bag = produce(doc, table(doc, table), "20");
            IContent layout = bag.getDefinition(DefinitionType.LAYOUT).getContent();
            assertNotNull(layout.getComponent(WebIComponentQualifier.REPORTSPEC));
            // Expected generic zone counts: 3 for a crosstab, 1 for a form, 2 for the vertical and
            // horizontal tables.
            int zones = table instanceof RSXTable ? 3 : table instanceof RSForm ? 1 : 2;
            assertEquals(zones, ((IGenericTable) layout.getComponent(ComponentQualifier.GENERIC_TABLE)).getZoneCount());
            IContent projection = bag.getDefinition(DefinitionType.PROJECTION).getContent();
            IDataSchema schema = projection.getDataStructure().getDataSchema();
            assertEquals(table instanceof RSXTable ? 3 : 2, schema.getAxisCount());
            // Axis 1 hangs under axis 0 and starts with Country, for every kind.
            assertEquals("0 Country", schema.getAxisParent(1) + " " + schema.getAxisExpression(1, 0).getDescription().getName());
            // The first sort of axis 0 is on Revenue; the expected rows below, Italy with 7 before
            // France with 12.5, follow from it being ascending.
            assertEquals("Revenue", schema.getSort(0).iterator().next().getExpression().getDescription().getName());
            assertEquals(2, ((IGenericTransformation) projection.getComponent(ComponentQualifier.GENERIC_TRANSFORM)).getFunctionCount());
            // The last zone holds the data; each row's values are read left to right.
            IZoneData data = projection.getDataStructure().getDataSnapshot().getZone(zones - 1);
            List<String> values = new ArrayList<>();
            for (int r = 0; r < data.getDataRowCount(); r++) {
                for (int c = 0; c < data.getValueCount(); c++) values.add(data.getValue(r, c).getFormattedValue());
            }
            // A form gives label and value pairs per row, so one row reads Country, Italy,
            // Revenue, 7; the tables give only values.
            assertEquals(table instanceof RSForm ? List.of("Country", "Italy", "Revenue", "7", "Country", "France", "Revenue", "12.5") : List.of("Italy", "7", "France", "12.5"), values);
        }
    }

    @Test
    void genericComponentsGiveCellAndTablesWithZonesCellsAndSorts() {
        DocumentInstance source = document(true);
        // An orange background on the source cell is what WITHORIGINALSTYLE and KeepStyle must
        // carry into the implanted cell.
        cell(source, 11).getStyle().setBackgroundFillType(FillType.COLOR);
        ((IColorBackground) cell(source, 11).getStyle().getBackground()).setColor(new RGBColor("#ff8000"));
        // All three elements come from the same source document; the crosstab uses BID 21 because
        // BID 20 is already taken by the vertical table.
        List<IBag> bags = List.of(produce(source, cell(source, 11), null, StyleHints.WITHORIGINALSTYLE), produce(source, table(source, new RSVTable(20))), produce(source, table(source, new RSXTable(21))));
        DocumentInstance target = document(false);
        // All bags go into the same target, so the implanted cell, vertical table and crosstab
        // land at indexes 1, 2 and 3.
        for (IBag bag : bags) {
            IWebIConsumerContext ctx = consumer(target);
            ctx.setProperty("GenericComponent", true);
            ctx.setProperty("KeepStyle", true);
            service.consumeSharedObject(ctx, bag);
        }
        List<IRSReportElement> made = target.getReportStructure().getReportByRID(1).getChildren().get(0).getChildren();
        // Index 0 is the target's HR query, so index 1 is the first query added by consuming; the
        // assertions expect all three elements bound to it.
        String dp = SLDocuments.workspaceService().getDataProviders(target.getWorkspace()).get(1).getID() + ".";
        assertEquals("o" + dp + "CTRY", tokens(made.get(1)));
        assertEquals(List.of(FillType.COLOR, "#ff8000"), List.of(((RSStyleAttributs) made.get(1).getStyle()).getBackgroundFillType(), ((RSColorBackground) made.get(1).getStyle().getBackground()).getColor().toString()));
        assertInstanceOf(RSVTable.class, made.get(2));
        assertInstanceOf(RSXTable.class, made.get(3));
        for (IRSReportElement table : made.subList(2, 4)) {
            DynamicBlock block = (DynamicBlock) ((RSDynamicBlock) table).getWrapped();
            List<String> zones = new ArrayList<>();
            for (IDataContext zone : block.getDataContextList()) {
                zones.add(zone.getAttachmentList().size() + ":" + zone.getExpressionsList().stream().map(c -> ((Content) c.getPropertyByName("content").getValue()).getExpression()).toList());
            }
            // Header expressions are label tokens for Country and Revenue; body expressions are
            // the two objects of the new query.
            String header = "0:[f301$lCountry, f301$lRevenue]", body = ":[o" + dp + "CTRY, o" + dp + "REV]";
            // Entries read "<attachment count>:<expressions>": a crosstab is expected to give
            // header, a one-attachment context on Country and a two-attachment body; a vertical
            // table gives header and a one-attachment body.
            assertEquals(table instanceof RSXTable ? List.of(header, "1:[o" + dp + "CTRY]", "2" + body) : List.of(header, "1" + body), zones);
            // Takes the axis that is not the column axis: axis 1 when the column role is on axis
            // 0, else axis 0.
            DynamicBlock.Sort sort = (DynamicBlock.Sort) block.getAxis(block.getAxisIndexByRole(IDynamicBlock.AxisRole.COL) == 0 ? 1 : 0).getDataAxis().getSortsList().get(0);
            assertEquals("o" + dp + "REV " + SortOrder.ASC, sort.getExpression() + " " + sort.getSortOrder());
            assertEquals(dp + "CTRY", ((IDataFilterLeaf) block.getDataFilter().getWhere()).getKey().getObjectValue());
            // The ranking keeps the top 2 by Revenue.
            assertEquals("o" + dp + "REV 2", block.getRanking().getExpression() + " " + block.getRanking().getTop());
            // The break is read from the same axis that owns the sort.
            assertEquals("o" + dp + "CTRY", block.getAxis(sort.getParentElement() == block.getAxis(0) ? 0 : 1).getBreaks().get(0).getDataBreak().getExpression().toString());
        }
    }

    @Test
    void customElementGivesTheReportSpecOnly() {
        DocumentInstance doc = document(true);
        RSCustomElement element = ((RSPageZone) doc.getReportStructure().getReportByRID(1).getChildren().get(0)).add(new RSCustomElement(20));
        IContent layout = produce(doc, element).getDefinition(DefinitionType.LAYOUT).getContent();
        // Only the report spec component comes out, with no generic component beside it.
        assertEquals(1, layout.getComponents().size());
        assertNotNull(layout.getComponent(WebIComponentQualifier.REPORTSPEC));
    }

    /** The page zone of the document: its cell 11, then a table under it (20 below its end). */
    private static RSPageZone page(DocumentInstance doc) {
        RSPageZone body = (RSPageZone) doc.getReportStructure().getReportByRID(1).getChildren().get(0);
        // Adds the vertical table to the page zone, then anchors it to the end of cell 11 with a
        // vertical offset of 20 and a horizontal offset of 5; the zone then holds the cell and
        // then the table.
        RSDynamicBlock table = table(doc, new RSVTable(20));
        table.setVerticalAttachment(cell(doc, 11));
        table.setVerticalAnchorType(AttachmentType.END);
        table.setVerticalOffset(20);
        table.setHorizontalOffset(5);
        return body;
    }

    @Test
    void pageZoneAndElementListGiveADisplayOfTheirLayouts() {
        DocumentInstance doc = document(true);
        RSPageZone body = page(doc);
        // The list gives the table before the cell, yet both sources are expected to yield the
        // cell first and then the table.
        for (Object source : List.of(body, List.of(body.getChildren().get(1), body.getChildren().get(0)))) {
            IWebIProducerContext ctx = service.createProducerContext(CONTEXT, doc);
            ctx.setSourceContainer(source);
            IBag bag = service.createSharedObject(ctx).getBags(DefinitionType.DISPLAY).iterator().next();
            IGenericDisplay display = (IGenericDisplay) bag.getTopDefinition().getContent().getComponent(ComponentQualifier.GENERIC_DISPLAY);
            assertEquals(2, display.getItemCount());
            List<String> items = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                IDisplayItem item = display.getItem(i);
                // Each display item names a layout bag, looked up through the bag's shared object.
                IContent layout = bag.getSharedObject().getBag(item.getLayoutBag()).getDefinition(DefinitionType.LAYOUT).getContent();
                // A layout with a generic cell counts as a cell, anything else as a table,
                // followed by x from/offset and y from/origin/offset.
                items.add((layout.getComponent(ComponentQualifier.GENERIC_CELL) != null ? "cell" : "table") + " x " + item.getXCoord().getFrom() + " " + item.getXCoord().getOffset()
                    + " y " + item.getYCoord().getFrom() + " " + item.getYCoord().getOrigin() + " " + item.getYCoord().getOffset());
            }
            // The table's END anchor and offsets come out as y from bottom with offset 20 and x
            // offset 5; the free cell has no anchor.
            assertEquals(List.of("cell x none 0 y none -1 0", "table x none 5 y bottom 0 20"), items);
        }
    }

    @Test
    void tableOfOneQueryInADocumentWithTwoGivesThatQuerysRowsOnly() {
        DocumentInstance doc = document(true);
        // The HR query has one row, Ann, which must not reach the table.
        SLDocuments.addQuery(doc, new DataSourceInfoImpl(DataSourceType.OPEN, "HR", "HR").addObject("NAME", "Name", ExpressionQualification.DIMENSION, DataType.STRING).addRow("Ann"), "NAME");
        IBag bag = produce(doc, table(doc, new RSVTable(20)), "20");
        IZoneData data = bag.getDefinition(DefinitionType.PROJECTION).getContent().getDataStructure().getDataSnapshot().getZone(1);
        // The table still gives only its own query's two rows, Italy before France as in the
        // ascending Revenue sort.
        assertEquals(List.of(2, "Italy", "France"), List.of(data.getDataRowCount(), data.getValue(0, 0).getFormattedValue(), data.getValue(1, 0).getFormattedValue()));
    }

    @Test
    void displayBagPlacesEachElementByItsAttachment() {
        DocumentInstance source = document(true);
        IWebIProducerContext producer = service.createProducerContext(CONTEXT, source);
        producer.setSourceContainer(page(source));
        IBag bag = service.createSharedObject(producer).getBags(DefinitionType.DISPLAY).iterator().next();
        DocumentInstance target = document(false);
        // Consumed without GenericComponent, so the elements are implanted from their report
        // specs.
        service.consumeSharedObject(consumer(target), bag);
        List<IRSReportElement> made = target.getReportStructure().getReportByRID(1).getChildren().get(0).getChildren();
        assertEquals(3, made.size());
        IRSReportElement cell = made.get(1), table = made.get(2);
        assertInstanceOf(RSVTable.class, table);
        // The implanted table must attach to the implanted cell, not to the source's cell, with
        // the same anchor and offsets.
        assertEquals(List.of(cell, AttachmentType.END, 20, 5), List.of(table.getVerticalAttachment(), table.getVerticalAnchorType(), table.getVerticalOffset(), table.getHorizontalOffset()));
        // The free cell keeps zero offsets.
        assertEquals(List.of(0, 0), List.of(cell.getVerticalOffset(), cell.getHorizontalOffset()));
    }

    @Test
    void freeCellWithAConstantOrAFormulaGivesLayoutProjectionAndTheQueryUsed() {
        // This document gets no query; its cell holds constant text.
        DocumentInstance constant = TestDocuments.document(1);
        cell(constant, 11).getCellContent().setText("Sales 2026");
        for (DocumentInstance doc : List.of(constant, document(true))) {
            IBag bag = produce(doc, cell(doc, 11));
            // Both bags must be resolved and carry the report spec as well as a generic cell.
            assertTrue(bag.isResolved());
            IContent layout = bag.getDefinition(DefinitionType.LAYOUT).getContent();
            assertNotNull(layout.getComponent(WebIComponentQualifier.REPORTSPEC));
            assertNotNull(layout.getComponent(ComponentQualifier.GENERIC_CELL));
            IZoneDesc zone = bag.getDefinition(DefinitionType.PROJECTION).getContent().getDataStructure().getDataSchema().getZone(0);
            ExpressionDescription expr = (ExpressionDescription) zone.getExpressions().iterator().next().getDescription();
            // The constant cell's expression gives its text as a value, while the formula cell's
            // expression gives the object's name.
            assertEquals(doc == constant ? "Sales 2026" : "Country", doc == constant ? expr.getValue().getFormattedValue() : expr.getName());
            // Query and connection definitions are expected only for the formula cell, since the
            // constant cell reads no query.
            assertEquals(doc != constant, bag.getDefinition(DefinitionType.QUERY) != null && bag.getDefinition(DefinitionType.CONNECTION) != null);
        }
    }

    @Test
    void freeCellOnAnObjectTheDocumentDoesNotHoldGivesAnEmptyExpression() {
        DocumentInstance doc = document(true);
        // NOPE is not an object of the sales query, the document's first data provider.
        cell(doc, 11).getCellContent().setExpression(formula("f301$o" + SLDocuments.workspaceService().getDataProviders(doc.getWorkspace()).get(0).getID() + ".NOPE"));
        IZoneDesc zone = produce(doc, cell(doc, 11)).getDefinition(DefinitionType.PROJECTION).getContent().getDataStructure().getDataSchema().getZone(0);
        // Producing still succeeds, and the zone's expression has an empty formatted value.
        assertEquals("", ((ExpressionDescription) zone.getExpressions().iterator().next().getDescription()).getValue().getFormattedValue());
    }
}
