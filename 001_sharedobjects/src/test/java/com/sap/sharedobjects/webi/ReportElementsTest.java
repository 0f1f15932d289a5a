package com.sap.sharedobjects.webi;

import static com.sap.sharedobjects.webi.TestDocuments.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.datablock.formula.FormulaExpression;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCell;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCellContent;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.Formula;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.ExpressionDescription;
import java.util.Collection;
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
        IWebIProducerContext ctx = service.createProducerContext(CONTEXT, doc);
        ctx.setSourceContainer(source);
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
