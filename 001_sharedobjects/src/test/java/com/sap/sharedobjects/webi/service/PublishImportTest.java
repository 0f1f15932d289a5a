/*
 * Tests publishing report elements of a WebI document as shared objects into an in-memory host
 * repository for user "bob", and importing them into other documents. Each test builds a source
 * document with one query on a universe item and cell 11 bound to its Country column, grants
 * rights through grant, and publishes into a per-user folder. The tests then check what the
 * repository stores (item properties, the two blobs, the data source relation), or import into a
 * second document and check the new elements, their data providers and the SOCUID/SOVERS link
 * properties. Republishing and updateLinkedReportElements are checked to swap linked elements for
 * the newer version.
 */
package com.sap.sharedobjects.webi.service;

import static com.sap.sharedobjects.webi.service.HostRepository.blob;
import static com.sap.sharedobjects.webi.service.HostRepository.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.businessobjects.rebean.wi.app.RepoItemFacade;
import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.datablock.formula.FormulaExpression;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCell;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCellContent;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSPageZone;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSVTable;
import com.businessobjects.rebean.wi.internal.rom.impl.Formula;
import com.businessobjects.rebean.wi.internal.rom.impl.XElement;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.visualization.RSVisualization;
import com.businessobjects.rebean.wi.model.reportspec.FillType;
import com.businessobjects.rebean.wi.model.reportspec.RGBColor;
import com.businessobjects.rebean.wi.model.reportspec.IRSLayoutContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.server.user.requests.types.Bip;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemId;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemPropMap;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemTable;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.webi.IWebISharedObjectInfo;
import com.sap.sharedobjects.component.webi.impl.WebISharedObjectInfo;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.webi.ISharedObjectPersistenceService;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindCriteria;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindOrigin;
import com.sap.sharedobjects.webi.SharedObjectType;
import com.sap.sharedobjects.webi.TestDocuments;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.service.DataProviderService;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.sdk.dataprovider.service.DataProviderContextualService;
import com.sap.sl.sdk.impl.CmsDataSourceInfoImpl;
import com.sap.sl.sdk.impl.DataSourceInfoImpl;
import com.sap.sl.sdk.impl.QuerySpecImpl;
import com.sap.sl.sdk.impl.WorkspaceImpl;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.service.WorkspaceService;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** Publishing report elements into the repository and importing them into other documents. */
class PublishImportTest {
    private final IWebISharedObjectManagementService service = Core.getService(IWebISharedObjectManagementService.class);
    private final HostRepository host = new HostRepository("bob");
    /**
     * Created when the instance is built, and JUnit 5 builds one instance per test method, so each
     * test publishes into a fresh folder; info() puts every shared object here.
     */
    private final int folder = host.folder(null, "Shared " + host.userId);
    /**
     * Keeps the SID of a new item of kind Universe; document() ties the query's data source to it
     * by CUID, and the tests expect exactly this SID in SI_DATASOURCES_OF_SHAREDELEMENT after a
     * publish.
     */
    private final int universe = host.create(HostRepository.kind("Universe"), null, "Sales " + host.userId).from(ItemTable.CI_APPOBJECTS).get().getSid();

    /**
     * Only the name and folder are set; exportSharedObject fills the ID and CUID into the passed
     * object, which the tests read back right after the call.
     */
    private IWebISharedObjectInfo info(String name) {
        IWebISharedObjectInfo info = new WebISharedObjectInfo();
        info.setSharedObjectName(name);
        info.setSharedObjectFolderId(folder);
        return info;
    }

    /** One report (RID 1), its page zone (BID 10) and cell 11 showing Country of a query on the universe (Country, Revenue). */
    private DocumentInstance document() {
        DocumentInstance doc = TestDocuments.document(1);
        doc.setWorkspace(new WorkspaceImpl());
        // The CUID of the universe item is what links the data source below to the repository, so
        // a published element can report the universe as its data source.
        String cuid = RepoItemFacade.read(host.ctx, ItemId.BySid.of(universe)).select(Bip.Props.SI_CUID).get().get(Bip.Props.SI_CUID);
        // Two objects and two rows, so a run leaves the provider with 2 rows, which the import
        // test checks on the copied provider.
        DataSourceInfoImpl source = new CmsDataSourceInfoImpl(cuid, DataSourceType.OPEN, "SALES", "Sales")
            .addObject("CTRY", "Country", ExpressionQualification.DIMENSION, DataType.STRING)
            .addObject("REV", "Revenue", ExpressionQualification.MEASURE, DataType.NUMERIC)
            .addRow("France", 12.5).addRow("Italy", 7.0);
        DataProvider dp = workspaces().addDataProvider(doc.getWorkspace(), source);
        DataProviderService dpService = (DataProviderService) Core.getService(DataProviderContextualService.class, host.ctx);
        dpService.setQuerySpec(dp, new QuerySpecImpl(new String[] { "SALES.CTRY", "SALES.REV" }));
        // Prepared and then run before the cell is bound, so the provider already holds its rows
        // when the formula refers to it.
        dpService.prepare(dp);
        dpService.run(dp);
        // The formula names the provider by its runtime ID, as in "f301$o" + id + ".CTRY"; an
        // import must rewrite this ID to the provider it creates in the target.
        cell(doc, 11).getCellContent().setExpression(new FormulaExpression(new Formula("f301$o" + dp.getID() + ".CTRY")));
        return doc;
    }

    /**
     * Workspace calls go through TestDocuments.CONTEXT, while data provider calls in document()
     * use the host context.
     */
    private static WorkspaceService workspaces() {
        return (WorkspaceService) Core.getService(WorkspaceContextualService.class, TestDocuments.CONTEXT);
    }

    /**
     * Looks the element up by BID in report 1; the cast fails if that BID is not a cell.
     */
    private static RSCell cell(DocumentInstance doc, int bid) {
        return (RSCell) doc.getReportStructure().getReportByRID(1).getReportElementByBID(bid);
    }

    /**
     * Publishing needs three things here: view on the folder, user commands in the host, and the
     * document's own "publish_shared_objects" secured command. Host commands add up over a test,
     * so a later call with no commands keeps those already granted.
     */
    private void grant(DocumentInstance doc, String... commands) {
        host.grantView(folder);
        host.commands().addAll(List.of(commands));
        doc.getSecuredCommands().add("publish_shared_objects");
    }

    @Test
    void publishesACellIntoTheRepositoryAgainOnlyWithOverrideAndLinksIt() throws Exception {
        DocumentInstance doc = document();
        grant(doc, "enable_shared_objects");
        int category = host.category(null, "Sales " + host.userId);
        IWebISharedObjectInfo info = info("Country");
        info.setSharedObjectKeyword("geo");
        info.getCorporateCategoryIDs().add(category);
        // First publish with the keep-style flag (the first boolean) false; the service writes ID
        // and CUID back into info.
        service.exportSharedObject(host.ctx, doc, info, 1, 11, null, false, false, false);

        IWebISharedObjectInfo stored = service.getSharedObjectInfo(host.ctx, info.getSharedObjectCuID());
        assertEquals(info.getSharedObjectID(), stored.getSharedObjectID());
        // A new object starts at version 1 and is stored as two files: a table of contents and the
        // definition.
        assertEquals(List.of("Country", SharedObjectType.REPORT_ELEMENT_CELL, 1, "geo", false, List.of(category), 2),
            List.of(stored.getSharedObjectName(), stored.getSharedObjectType(), stored.getSharedObjectVersion(), stored.getSharedObjectKeyword(),
                stored.getSharedObjectKeepStyle(), stored.getCorporateCategoryIDs(), stored.getNumberOfFiles()));
        Properties toc = new Properties();
        // Blob 1 is an XML Properties table of contents whose so_definition entry points at file
        // 2.
        toc.loadFromXML(blob(info, 1));
        assertEquals("2", toc.getProperty("so_definition"));
        // File 2 loads as a definition with exactly one layout bag, the published cell.
        assertEquals(1, Core.getService(ISharedObjectPersistenceService.class).load(blob(info, 2)).getBags(DefinitionType.LAYOUT).size());
        assertEquals(List.of(universe), item(info, 1).get(ItemPropMap.SiORel.of("SI_DATASOURCES_OF_SHAREDELEMENT")));

        // Same name in the same folder with the last flag false is refused, and nothing overwrites
        // the stored object.
        SOException refused = assertThrows(SOException.class, () -> service.exportSharedObject(host.ctx, doc, info("Country"), 1, 11, null, true, false, false));
        // The SOException wraps the real cause; the check is on the cause's message prefix.
        assertTrue(refused.getCause().getMessage().startsWith("PublishException"), refused.getCause().getMessage());
        IWebISharedObjectInfo again = info("Country");
        // With all three flags set, the publish replaces the stored object instead of creating a
        // new one.
        service.exportSharedObject(host.ctx, doc, again, 1, 11, null, true, true, true);
        // The CUID is reused, the server version goes from 1 to 2, and keep-style now reads true
        // from this publish.
        assertEquals(List.of(info.getSharedObjectCuID(), 2, true), List.of(again.getSharedObjectCuID(),
            service.getSharedObjectServerVersion(host.ctx, info.getSharedObjectCuID()), service.getSharedObjectInfo(host.ctx, info.getSharedObjectCuID()).getSharedObjectKeepStyle()));
        // The second flag links the source cell itself to the shared object, recording its CUID
        // and version "2".
        assertEquals(info.getSharedObjectCuID(), cell(doc, 11).getForeignObject().getProperty("SOCUID"));
        assertEquals("2", cell(doc, 11).getForeignObject().getProperty("SOVERS"));

        IWebISharedObjectInfo table = info("Sales");
        // A vertical table with BID 20 is added and published under a new name, so it is a new
        // object at version 1.
        service.exportSharedObject(host.ctx, doc, table, 1, TestDocuments.table(doc, new RSVTable(20)).getBID(), null, true, false, false);
        assertEquals(List.of(SharedObjectType.REPORT_ELEMENT_V_TABLE, 1), List.of(service.getSharedObjectInfo(host.ctx, table.getSharedObjectID()).getSharedObjectType(),
            service.getSharedObjectServerVersion(host.ctx, table.getSharedObjectCuID())));
        assertEquals(1, Core.getService(ISharedObjectPersistenceService.class).load(blob(table, 2)).getBags(DefinitionType.LAYOUT).size());
        assertEquals(List.of(universe), item(table, 1).get(ItemPropMap.SiORel.of("SI_DATASOURCES_OF_SHAREDELEMENT")));
    }

    /**
     * Asserts the call throws SOException and returns its message for an exact comparison.
     */
    private static String refusal(Runnable call) {
        return assertThrows(SOException.class, call::run).getMessage();
    }

    @Test
    void publishingNeedsTheUsersAndTheDocumentsRightImportingTheUsers() {
        DocumentInstance doc = document();
        host.grantView(folder);
        // Both missing-right cases below give this same message, so it cannot tell which right was
        // missing.
        String publish = "SerializationException:User is not authorized to publish Shared Object";
        host.commands().add("enable_shared_objects");
        assertEquals(publish, refusal(() -> service.exportSharedObject(host.ctx, doc, info("Country"), 1, 11, null, true, false, false)));
        // Removes the user command so the second attempt has only the document's secured command.
        host.commands().clear();
        doc.getSecuredCommands().add("publish_shared_objects");
        assertEquals(publish, refusal(() -> service.exportSharedObject(host.ctx, doc, info("Country"), 1, 11, null, true, false, false)));
        // Neither refused publish left anything in the folder.
        assertEquals(List.of(), service.getSODocumentListFromFolder(host.ctx, folder));

        host.commands().add("enable_shared_objects");
        IWebISharedObjectInfo info = info("Country");
        service.exportSharedObject(host.ctx, doc, info, 1, 11, null, true, false, false);
        String insert = "SerializationException:User is not authorized to import Shared Object";
        // Importing and updating linked elements need "insert_shared_objects", which was never
        // granted here.
        assertEquals(insert, refusal(() -> service.importReportElement(host.ctx, doc, info, 1, (IRSLayoutContainer) cell(doc, 11).getParent(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>())));
        assertEquals(insert, refusal(() -> service.updateLinkedReportElements(host.ctx, doc, info.getSharedObjectCuID())));
    }

    /** A second document with an empty workspace. */
    private static DocumentInstance target() {
        DocumentInstance target = TestDocuments.document(0);
        // A new empty workspace, so every data provider the checks see came from the import.
        target.setWorkspace(new WorkspaceImpl());
        return target;
    }

    /**
     * The first child of report 1, cast to a page zone; imported elements are added here.
     */
    private static RSPageZone body(DocumentInstance doc) {
        return (RSPageZone) doc.getReportStructure().getReportByRID(1).getChildren().get(0);
    }

    /**
     * Unwraps a cell's formula to its ROM text such as "f301$o<id>.CTRY"; any element that is not
     * a cell fails the casts.
     */
    private static String tokens(IRSReportElement cell) {
        return ((FormulaExpression) ((RSCellContent) ((RSCell) cell).getCellContent()).getExpression()).getROMFormula().toString();
    }

    private static List<DataProvider> dataProviders(DocumentInstance doc) {
        return workspaces().getDataProviders(doc.getWorkspace());
    }

    @Test
    void importsAPublishedCellWithItsQueryIntoAnotherDocumentAndLinksItACellOnThatQueryIsPublishedWithItsUniverse() {
        DocumentInstance source = document();
        grant(source, "enable_shared_objects", "insert_shared_objects");
        service.exportSharedObject(host.ctx, source, info("Country"), 1, 11, null, true, false, false);
        // Finds the just-published object by name in the folder, so the import starts from a
        // stored info and not from the one filled by export.
        IWebISharedObjectInfo found = service.find(host.ctx, FindOrigin.FOLDER, new Integer[] { folder }, FindCriteria.NAME, "Country").get(0);

        DocumentInstance target = target();
        List<IRSReportElement> elements = new ArrayList<>();
        List<DataProvider> dataProviders = new ArrayList<>();
        // The three lists are outputs: the new report elements, the data providers created, and a
        // third list unused by these checks.
        service.importReportElement(host.ctx, target, found, 1, body(target), elements, dataProviders, new ArrayList<>());
        assertEquals(1, elements.size());
        assertEquals(List.of(elements.get(0)), body(target).getChildren());
        // The import created exactly the target's providers, and the copied query was run, giving
        // the source's 2 rows.
        assertEquals(dataProviders(target), dataProviders);
        assertEquals(2, dataProviders.get(0).getRowCount());
        // The formula now points at the target's new provider ID, not the source's.
        assertEquals("f301$o" + dataProviders.get(0).getID() + ".CTRY", tokens(elements.get(0)));
        assertEquals(List.of(found.getSharedObjectCuID(), "1"), List.of(elements.get(0).getForeignObject().getProperty("SOCUID"), elements.get(0).getForeignObject().getProperty("SOVERS")));

        // A new cell 50 uses the imported provider's Revenue column.
        body(target).add(new RSCell(50)).getCellContent().setExpression(new FormulaExpression(new Formula("f301$o" + dataProviders.get(0).getID() + ".REV")));
        // Adds no commands; the earlier grant's commands stay, and only the target's secured
        // command and the folder view are set.
        grant(target);
        IWebISharedObjectInfo revenue = info("Revenue");
        service.exportSharedObject(host.ctx, target, revenue, 1, 50, null, true, false, false);
        // The imported provider stays tied to the universe, so a cell built on it publishes with
        // the universe as data source.
        assertEquals(List.of(universe), item(revenue, 1).get(ItemPropMap.SiORel.of("SI_DATASOURCES_OF_SHAREDELEMENT")));
    }

    @Test
    void importsAPublishedChartWithItsOwnStyleOnlyWhenPublishedWithKeepStyle() {
        // Runs the same publish and import once without and once with keep-style.
        for (boolean keepStyle : new boolean[] { false, true }) {
            DocumentInstance source = document();
            grant(source, "enable_shared_objects", "insert_shared_objects");
            XElement chart = new XElement(20);
            chart.setPropertyByName("plugin", "com.sap.webi.cvom");
            chart.setPropertyByName("plugin-data", "<chart/>");
            chart.setPropertyByName("background-fill", FillType.COLOR);
            chart.setPropertyByName("background-color", new RGBColor("#ff0000"));
            body(source).add(new RSVisualization(chart));
            // The flag is part of the name, as a second publish under one name would be refused
            // without the override flag.
            IWebISharedObjectInfo info = info("Chart " + keepStyle);
            service.exportSharedObject(host.ctx, source, info, 1, 20, null, keepStyle, false, false);
            DocumentInstance target = target();
            List<IRSReportElement> elements = new ArrayList<>();
            service.importReportElement(host.ctx, target, info, 1, body(target), elements, new ArrayList<>(), new ArrayList<>());
            XElement imported = (XElement) ((RSVisualization) elements.get(0)).getWrapped();
            // With keep-style the chart keeps its red fill; without it the import gives fill NONE
            // and color #ffffff.
            assertEquals(List.of(info.getSharedObjectCuID(), keepStyle ? FillType.COLOR : FillType.NONE, new RGBColor(keepStyle ? "#ff0000" : "#ffffff")),
                List.of(elements.get(0).getForeignObject().getProperty("SOCUID"), imported.get("background-fill"), imported.get("background-color")));
        }
    }

    @Test
    void updatesTheLinkedElementsOfADocumentToTheNewVersion() {
        DocumentInstance source = document();
        grant(source, "enable_shared_objects", "insert_shared_objects");
        IWebISharedObjectInfo info = info("Country");
        service.exportSharedObject(host.ctx, source, info, 1, 11, null, true, false, false);
        DocumentInstance target = target();
        List<IRSReportElement> elements = new ArrayList<>();
        // Imports the stored info read back by ID, so the element is linked at version 1.
        service.importReportElement(host.ctx, target, service.getSharedObjectInfo(host.ctx, info.getSharedObjectID()), 1, body(target), elements, new ArrayList<>(), new ArrayList<>());

        cell(source, 11).getCellContent().setExpression(new FormulaExpression(new Formula("f301$o" + dataProviders(source).get(0).getID() + ".REV")));
        // Republished with the last flag only, so version 2 replaces the object but the source
        // cell stays unlinked.
        service.exportSharedObject(host.ctx, source, info("Country"), 1, 11, null, true, false, true);
        service.updateLinkedReportElements(host.ctx, target, info.getSharedObjectCuID());
        assertEquals(1, body(target).getChildren().size());
        IRSReportElement updated = body(target).getChildren().get(0);
        // The update puts a new element in place of the old one, leaving one child.
        assertNotSame(elements.get(0), updated);
        // The imported provider is reused, not duplicated, by the update.
        assertEquals(1, dataProviders(target).size());
        assertEquals("f301$o" + dataProviders(target).get(0).getID() + ".REV", tokens(updated));
        assertEquals(List.of(info.getSharedObjectCuID(), "2"), List.of(updated.getForeignObject().getProperty("SOCUID"), updated.getForeignObject().getProperty("SOVERS")));

        // Importing by the id alone updates the older linked element first, by the stored cuid.
        service.exportSharedObject(host.ctx, source, info("Country"), 1, 11, null, true, false, true);
        IWebISharedObjectInfo byId = new WebISharedObjectInfo();
        byId.setSharedObjectID(info.getSharedObjectID());
        service.importReportElement(host.ctx, target, byId, 1, body(target), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        // The older element was updated to 3 and the new import is also at 3, giving two children.
        assertEquals(List.of("3", "3"), body(target).getChildren().stream().map(element -> element.getForeignObject().getProperty("SOVERS")).toList());
    }

    @Test
    void republishingAnAutolinkedElementPutsTheNewVersionInItsPlaceAndInTheOtherLinkedElements() {
        DocumentInstance doc = document();
        grant(doc, "enable_shared_objects", "insert_shared_objects");
        IWebISharedObjectInfo info = info("Country");
        // The second flag links cell 11 itself at version 1.
        service.exportSharedObject(host.ctx, doc, info, 1, 11, null, true, true, false);
        // Importing into the same document adds a second element linked to the same CUID.
        service.importReportElement(host.ctx, doc, new WebISharedObjectInfo(info.getSharedObjectCuID()), 1, body(doc), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());

        cell(doc, 11).getCellContent().setExpression(new FormulaExpression(new Formula("f301$o" + dataProviders(doc).get(0).getID() + ".REV")));
        // Republishes the changed cell with all flags, giving version 2.
        service.exportSharedObject(host.ctx, doc, info("Country"), 1, 11, null, true, true, true);
        assertEquals(2, service.getSharedObjectServerVersion(host.ctx, info.getSharedObjectCuID()));
        List<IRSReportElement> linked = body(doc).getChildren();
        // Cell 11 stays first with its BID, and the two linked elements keep distinct BIDs.
        assertEquals(List.of(11, 2), List.of(linked.get(0).getBID(), linked.stream().map(IRSReportElement::getBID).distinct().toList().size()));
        for (IRSReportElement element : linked) {
            // Both linked elements were replaced by the new version and now show Revenue.
            assertTrue(tokens(element).endsWith(".REV"), tokens(element));
            assertEquals(List.of(info.getSharedObjectCuID(), "2"), List.of(element.getForeignObject().getProperty("SOCUID"), element.getForeignObject().getProperty("SOVERS")));
        }
    }

    @Test
    void importsTwiceByTheCuidAloneAndLinksToTheStoredObject() {
        DocumentInstance source = document();
        grant(source, "enable_shared_objects", "insert_shared_objects");
        IWebISharedObjectInfo info = info("Country");
        service.exportSharedObject(host.ctx, source, info, 1, 11, null, true, false, false);
        DocumentInstance target = target();
        for (int i = 0; i < 2; i++) {
            // Each import gets a new info holding only the CUID; the service reads the rest from
            // the stored object.
            service.importReportElement(host.ctx, target, new WebISharedObjectInfo(info.getSharedObjectCuID()), 1, body(target), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        }
        // Importing the same object twice adds two elements rather than replacing the first.
        assertEquals(2, body(target).getChildren().size());
        for (IRSReportElement element : body(target).getChildren()) {
            assertEquals(List.of(info.getSharedObjectCuID(), "Country", "1"), List.of("SOCUID", "SONAME", "SOVERS").stream().map(element.getForeignObject()::getProperty).toList());
        }
    }
}
