package com.sap.sharedobjects.webi;

import static com.sap.sharedobjects.webi.TestDocuments.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.datablock.formula.FormulaExpression;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCell;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSDynamicBlock;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSForm;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSHTable;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSPageZone;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSVTable;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSXTable;
import com.businessobjects.rebean.wi.internal.rom.Content;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.ContentWhat;
import com.businessobjects.rebean.wi.model.reportspec.FilterOperator;
import com.businessobjects.rebean.wi.model.reportspec.RankingType;
import com.businessobjects.rebean.wi.model.reportspec.SortOrder;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCellContent;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.Formula;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.generic.IGenericTable;
import com.sap.sharedobjects.component.transformation.IGenericTransformation;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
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
        return (RSCell) doc.getReportStructure().getReportByRID(1).getReportElementByBID(bid);
    }

    private IBag produce(DocumentInstance doc, Object source) {
        return produce(doc, source, null);
    }

    private IBag produce(DocumentInstance doc, Object source, String reference) {
        IWebIProducerContext ctx = service.createProducerContext(CONTEXT, doc);
        ctx.setSourceContainer(source);
        ctx.setReference(reference);
        ISharedObjectsManager so = service.createSharedObject(ctx);
        Collection<IBag> bags = so.getBags(DefinitionType.LAYOUT);
        assertEquals(1, bags.size());
        return bags.iterator().next();
    }

    @Test
    void freeCellWithAFormulaGivesItsQueryAndConnectionToo() {
        DocumentInstance doc = document(true);
        IBag bag = produce(doc, cell(doc, 11));
        assertTrue(bag.isResolved());
        IContent layout = bag.getDefinition(DefinitionType.LAYOUT).getContent();
        assertNotNull(layout.getComponent(WebIComponentQualifier.REPORTSPEC));
        assertNotNull(layout.getComponent(ComponentQualifier.GENERIC_CELL));
        IZoneDesc zone = bag.getDefinition(DefinitionType.PROJECTION).getContent().getDataStructure().getDataSchema().getZone(0);
        assertEquals("Country", zone.getExpressions().iterator().next().getDescription().getName());
        assertNotNull(bag.getDefinition(DefinitionType.QUERY));
        assertNotNull(bag.getDefinition(DefinitionType.CONNECTION));
    }

    /** A document with a query on SALES, its cell 11 showing Country; a target document has a query on HR instead. */
    private static DocumentInstance document(boolean sales) {
        DocumentInstance doc = TestDocuments.document(1);
        doc.setWorkspace(new WorkspaceImpl());
        if (!sales) SLDocuments.addQuery(doc, new DataSourceInfoImpl(DataSourceType.OPEN, "HR", "HR").addObject("NAME", "Name", ExpressionQualification.DIMENSION, DataType.STRING), "NAME");
        else cell(doc, 11).getCellContent().setExpression(formula("f301$o" + SLDocuments.addQuery(doc, SLDocuments.sales(), "CTRY", "REV").getID() + ".CTRY"));
        return doc;
    }

    private static FormulaExpression formula(String tokens) {
        return new FormulaExpression(new Formula(tokens));
    }

    private static String tokens(IRSReportElement cell) {
        return ((FormulaExpression) ((RSCellContent) ((RSCell) cell).getCellContent()).getExpression()).getROMFormula().toString();
    }

    private static IWebIConsumerContext consumer(DocumentInstance target) {
        IWebIConsumerContext ctx = Core.getService(IWebISharedObjectService.class).createConsumerContext(CONTEXT, target);
        ctx.setTargetContainer(target.getReportStructure().getReportByRID(1).getChildren().get(0));
        return ctx;
    }

    @Test
    void layoutBagImplantsTheCellWithItsQueryAndTheTargetKeys() {
        DocumentInstance source = document(true);
        IBag bag = produce(source, cell(source, 11));
        DocumentInstance target = document(false);
        IWebIConsumerContext ctx = consumer(target);
        service.consumeSharedObject(ctx, bag);
        IRSPageZone body = target.getReportStructure().getReportByRID(1).getChildren().get(0);
        DataProvider dp = (DataProvider) ctx.getCreatedObjects(DataProvider.class).iterator().next();
        assertEquals(2, dp.getRowCount());
        assertEquals(2, body.getChildren().size());
        assertEquals("f301$o" + dp.getID() + ".CTRY", tokens(body.getChildren().get(1)));
    }

    /** A cell of a block's zone at (row, col): a constant, or a formula when it starts with '='. */
    private static void cell(DynamicBlock.DataContext zone, int id, int row, int col, String content) {
        ReportElement cell = zone.add(new ReportElement(id));
        cell.setPropertyByName("content", content.startsWith("=") ? new Content(new Formula("f301$o" + content.substring(1))) : new Content(content));
        cell.setPropertyByName("cell-what", ContentWhat.TEXT);
        List.of("row", "col", "rowspan", "colspan").forEach(p -> cell.setPropertyByName(p, p.equals("row") ? row : p.equals("col") ? col : 1));
    }

    private static <T extends ReportElement> T with(T element, Object... properties) {
        for (int i = 0; i < properties.length; i += 2) element.setPropertyByName((String) properties[i], properties[i + 1]);
        return element;
    }

    /** A block on the document's query: Country and Revenue sorted up by Revenue, without Spain, top 2 by Revenue. */
    private static RSDynamicBlock table(DocumentInstance doc, RSDynamicBlock table) {
        String dp = SLDocuments.workspaceService().getDataProviders(doc.getWorkspace()).get(0).getID() + ".";
        DynamicBlock block = (DynamicBlock) table.getWrapped();
        DynamicBlock.Axis axis = block.addAxis(table instanceof RSHTable ? "COL" : "ROW");
        axis.add(with(new DynamicBlock.Expression(30), "expression", new Formula("o" + dp + "CTRY")));
        axis.add(with(new DynamicBlock.Sort(31), "expression", new Formula("o" + dp + "REV"), "order", SortOrder.ASC));
        if (table instanceof RSXTable) {
            block.addAxis("COL").add(with(new DynamicBlock.Expression(32), "expression", new Formula("o" + dp + "CTRY")));
            cell(block.addZone(39, "1"), 46, 0, 0, "=" + dp + "CTRY");
        }
        boolean form = table instanceof RSForm;
        DynamicBlock.DataContext header = form ? null : block.addZone(40), body = block.addZone(41, table instanceof RSXTable ? new String[] {"0", "1"} : new String[] {"0"});
        cell(form ? body : header, 42, 0, 0, "Country");
        cell(form ? body : header, 43, form ? 1 : 0, form ? 0 : 1, "Revenue");
        cell(body, 44, 0, form ? 1 : 0, "=" + dp + "CTRY");
        cell(body, 45, form ? 1 : 0, 1, "=" + dp + "REV");
        DynamicBlock.FilterLeaf leaf = with(new DynamicBlock.FilterLeaf(51), "key", dp + "CTRY", "operator", FilterOperator.NOTINLIST);
        leaf.add(with(new ReportElement(52), "caption", "Spain", "key", "Spain"));
        block.add(new DynamicBlock.Filter(50)).add(leaf);
        block.add(with(new DynamicBlock.Ranking(53), "expression", new Formula("o" + dp + "REV"), "top", 2, "bottom", 0, "type", RankingType.ITEM));
        ((RSPageZone) doc.getReportStructure().getReportByRID(1).getChildren().get(0)).add(table);
        return table;
    }

    @Test
    void tablesAndFormGiveGenericTableAxesZonesDataAndTransformation() {
        for (RSDynamicBlock table : List.of(new RSVTable(20), new RSHTable(20), new RSXTable(20), new RSForm(20))) {
            DocumentInstance doc = document(true);
            IBag bag = produce(doc, table(doc, table), "20");
            IContent layout = bag.getDefinition(DefinitionType.LAYOUT).getContent();
            assertNotNull(layout.getComponent(WebIComponentQualifier.REPORTSPEC));
            int zones = table instanceof RSXTable ? 3 : table instanceof RSForm ? 1 : 2;
            assertEquals(zones, ((IGenericTable) layout.getComponent(ComponentQualifier.GENERIC_TABLE)).getZoneCount());
            IContent projection = bag.getDefinition(DefinitionType.PROJECTION).getContent();
            IDataSchema schema = projection.getDataStructure().getDataSchema();
            assertEquals(table instanceof RSXTable ? 2 : 1, schema.getAxisCount());
            assertEquals("Revenue", schema.getSort(0).iterator().next().getExpression().getDescription().getName());
            assertEquals(2, ((IGenericTransformation) projection.getComponent(ComponentQualifier.GENERIC_TRANSFORM)).getFunctionCount());
            IZoneData data = projection.getDataStructure().getDataSnapshot().getZone(zones - 1);
            List<String> values = new ArrayList<>();
            for (int r = 0; r < data.getDataRowCount(); r++) {
                for (int c = 0; c < data.getValueCount(); c++) values.add(data.getValue(r, c).getFormattedValue());
            }
            assertEquals(table instanceof RSForm ? List.of("Country", "Italy", "Revenue", "7", "Country", "France", "Revenue", "12.5") : List.of("Italy", "7", "France", "12.5"), values);
        }
    }

    @Test
    void freeCellWithAConstantGivesLayoutAndProjection() {
        DocumentInstance doc = TestDocuments.document(1);
        cell(doc, 11).getCellContent().setText("Sales 2026");
        IBag bag = produce(doc, cell(doc, 11));
        assertTrue(bag.isResolved());
        IContent layout = bag.getDefinition(DefinitionType.LAYOUT).getContent();
        assertNotNull(layout.getComponent(WebIComponentQualifier.REPORTSPEC));
        assertNotNull(layout.getComponent(ComponentQualifier.GENERIC_CELL));
        IZoneDesc zone = bag.getDefinition(DefinitionType.PROJECTION).getContent().getDataStructure().getDataSchema().getZone(0);
        IExpressionRef expr = zone.getExpressions().iterator().next();
        assertEquals("Sales 2026", ((ExpressionDescription) expr.getDescription()).getValue().getFormattedValue());
    }
}
