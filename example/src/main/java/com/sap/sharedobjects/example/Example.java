/*
 * Acts as the host for a demonstration run. The first Core lookup starts the plug-in, and main
 * then prints the plug-in, component and service classes registered through SharedObjectsFactory
 * and Core. It builds a one-query model, saves it to bytes and loads it back. roundTrip then sets
 * up repository items, builds a source document with a data provider and a table, publishes the
 * table, finds it by keyword and imports each hit into a fresh document. Every roundTrip call
 * shares the one CTX context. The folder SID and the data provider id link the steps together.
 */
package com.sap.sharedobjects.example;

import com.businessobjects.rebean.wi.app.RepoItemFacade;
import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.RSReportStructure;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSPageZone;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSVTable;
import com.businessobjects.rebean.wi.internal.rom.Content;
import com.businessobjects.rebean.wi.internal.rom.IDataContext;
import com.businessobjects.rebean.wi.internal.rom.IDataExpression;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.Formula;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.ContentWhat;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.server.user.requests.types.Bip;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemId;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemPropMap;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemRightMap;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemTable;
import com.businessobjects.rebean.wi.services.IConfigurationService;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.SharedObjectsFactory;
import com.sap.sharedobjects.component.sl.SLComponentQualifier;
import com.sap.sharedobjects.component.webi.IWebISharedObjectInfo;
import com.sap.sharedobjects.component.webi.impl.WebISharedObjectInfo;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.webi.ISharedObjectPersistenceService;
import com.sap.sharedobjects.webi.IWebISharedObjectDocumentService;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindCriteria;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindOrigin;
import com.sap.sharedobjects.webi.IWebISharedObjectService;
import com.sap.sharedobjects.webi.WebIQualifier;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.service.DataProviderService;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.sdk.dataprovider.service.DataProviderContextualService;
import com.sap.sl.sdk.impl.CmsDataSourceInfoImpl;
import com.sap.sl.sdk.impl.DataSourceInfoImpl;
import com.sap.sl.sdk.impl.QuerySpecImpl;
import com.sap.sl.sdk.impl.WorkspaceImpl;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.service.WorkspaceService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The host's part: starts the plug-in through Core, as the report engine does, and calls it. */
public class Example {
    public static void main(String[] args) {
        // The first lookup starts the host: the plug-in's configurator registers it, its components and its services.
        ISharedObjectPersistenceService persistence = Core.getService(ISharedObjectPersistenceService.class);
        // The factory is a singleton, so it holds what the configurator registered during the
        // lookup above.
        SharedObjectsFactory factory = SharedObjectsFactory.getInstance();
        System.out.println("plug-in " + WebIQualifier.WEBI + ": " + factory.getPlugin(WebIQualifier.WEBI).getClass().getName());
        // For each qualifier, the registered properties give the implementing class, and its name
        // is printed.
        for (IQualifier qualifier : List.<IQualifier>of(SLComponentQualifier.DATASOURCE, SLComponentQualifier.QUERYSPEC,
                WebIComponentQualifier.REPORTSPEC, WebIComponentQualifier.DP_SETTINGS, WebIComponentQualifier.VARIABLES))
            System.out.println("component " + qualifier + ": " + factory.getProperties(qualifier).getClassName().getName());
        // Each service interface is looked up through Core again, and the printed name is that of
        // the registered implementation.
        for (Class<?> service : List.of(IWebISharedObjectService.class, IWebISharedObjectManagementService.class,
                IWebISharedObjectDocumentService.class, ISharedObjectPersistenceService.class))
            System.out.println("service " + service.getSimpleName() + ": " + Core.getService(service).getClass().getName());

        // A small model: one query definition with a dimension and a measure.
        ISharedObjectsManager model = factory.create();
        // The builder makes content of type QUERY, so the loop after loading reads that same type
        // back.
        IContentBuilder builder = model.createBuilder(DefinitionType.QUERY);
        // The inner call describes the expression from its name, datatype, qualification and a
        // null fourth argument, and the outer call hands that result back to the builder.
        builder.createExpression(builder.createExpression("Country", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, null));
        builder.createExpression(builder.createExpression("Revenue", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, null));
        // The builder is completed before saving, and the loop below then reads the definition
        // from the loaded copy, not from this model.
        builder.complete();

        // The model is saved to an in-memory buffer, and decoding its bytes as UTF-8 prints the
        // saved form as text.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        persistence.save(saved, model, persistence.createOptions());
        System.out.println("saved: " + saved.toString(StandardCharsets.UTF_8));
        // Loading reads a fresh stream over the same bytes. Each local expression of each query
        // definition then prints its name and datatype, here Country with STRING and Revenue with
        // NUMERIC if the round trip keeps them.
        ISharedObjectsManager loaded = persistence.load(new ByteArrayInputStream(saved.toByteArray()));
        for (IDefinition definition : loaded.getDefinitions(DefinitionType.QUERY))
            for (IExpressionRef expression : definition.getLocalExpressions())
                System.out.println("loaded " + definition.getType() + " expression " + expression.getDescription().getName()
                        + " (" + expression.getDescription().getDatatype() + ")");

        // roundTrip runs after the first lookup, so the services it fetches from Core are already
        // registered.
        roundTrip();
    }

    /**
     * The anonymous class overrides nothing, so IContext declares no abstract methods. This one
     * instance is the context for every repository and service call in roundTrip.
     */
    private static final IContext CTX = new IContext() { };

    /** A table published from one document, found in the repository and imported into another document. */
    private static void roundTrip() {
        // The repository: a user of the session with its rights, a folder it may view, a universe.
        int user = RepoItemFacade.create(CTX, ItemPropMap.SiString.of("SI_KIND").eq("User"), ItemId.ByParentSidAndName.of(null, "host")).get().getSid();
        Core.getService(IConfigurationService.class).getUserAttributes(CTX).put("SessionInfo.userId", String.valueOf(user));
        // The user is given the enable and insert commands for shared objects. The publish command
        // is granted on the source document instead, further down.
        Core.getService(IConfigurationService.class).getUserSecuredCommands(CTX).addAll(List.of("enable_shared_objects", "insert_shared_objects"));
        // The folder's SID is the one id used for granting the view right, for publishing into the
        // folder and for searching it.
        int folder = RepoItemFacade.create(CTX, Bip.Plugins.Folder, ItemId.ByParentSidAndName.of(null, "Shared objects")).get().getSid();
        ItemRightMap.UserId.of(user).grant(Bip.Rights.ViewRight, folder);
        // The universe is created in the CI_APPOBJECTS table, and its CUID, not its SID, is what
        // the data source info takes.
        String universe = RepoItemFacade.create(CTX, ItemPropMap.SiString.of("SI_KIND").eq("Universe"), ItemId.ByParentSidAndName.of(null, "Sales"))
                .from(ItemTable.CI_APPOBJECTS).get().getCuid();

        // The source document: a query on the universe with two objects, and a table of both on its one page.
        DocumentInstance source = document();
        source.getSecuredCommands().add("publish_shared_objects");
        // The semantic-layer ExpressionQualification is written in full because the shared-objects
        // enum of the same name is imported. The source has id SALES, two objects, CTRY and REV,
        // and two rows.
        DataSourceInfoImpl sales = new CmsDataSourceInfoImpl(universe, DataSourceType.OPEN, "SALES", "Sales")
                .addObject("CTRY", "Country", com.sap.sl.dictionary.ExpressionQualification.DIMENSION, DataType.STRING)
                .addObject("REV", "Revenue", com.sap.sl.dictionary.ExpressionQualification.MEASURE, DataType.NUMERIC)
                .addRow("France", 12.5).addRow("Italy", 7.0);
        // The contextual service is cast to WorkspaceService to add a data provider on the sales
        // source to the document's own workspace.
        DataProvider dp = ((WorkspaceService) Core.getService(WorkspaceContextualService.class, CTX)).addDataProvider(source.getWorkspace(), sales);
        DataProviderService dps = (DataProviderService) Core.getService(DataProviderContextualService.class, CTX);
        // Query objects are named as source id, a dot, then object id, for example "SALES.CTRY".
        // prepare comes before run, and the row count printed below comes after both.
        dps.setQuerySpec(dp, new QuerySpecImpl(new String[] { "SALES.CTRY", "SALES.REV" }));
        dps.prepare(dp);
        dps.run(dp);
        // The table gets BID 20 on report 1's only page zone. Its wrapped report element is a
        // DynamicBlock, and the row axis and zones are added to that block.
        RSVTable table = body(source).add(new RSVTable(20));
        DynamicBlock block = (DynamicBlock) table.getWrapped();
        // The row axis takes expression 30 with the formula "o" plus the provider id plus ".CTRY".
        // For a provider id X, the text is "oX.CTRY".
        block.axis("ROW").add(new DynamicBlock.Expression(30)).setPropertyByName("expression", new Formula("o" + dp.getID() + ".CTRY"));
        // The block gets two zones, 40 for the header cells and 41 for the data cells.
        DynamicBlock.DataContext header = block.addZone(40), rows = block.addZone(41, "0");
        // Each column pairs the header caption with the object id that its data cell refers to.
        String[][] columns = { { "Country", "CTRY" }, { "Revenue", "REV" } };
        // With col 0 and 1, the header cells are 42 and 43, holding the constants Country and
        // Revenue. The data cells are 44 and 45, holding formulas on CTRY and REV of the same
        // provider.
        for (int col = 0; col < 2; col++) {
            cell(header, 42 + col, col, new Content(columns[col][0]));
            cell(rows, 44 + col, col, new Content(new Formula("f301$o" + dp.getID() + "." + columns[col][1])));
        }
        System.out.println("source: " + dp.getName() + " on " + sales.getCaption() + " (" + dp.getRowCount() + " rows), table " + table.getBID() + " on report 1");

        // Publish the table into the folder.
        IWebISharedObjectManagementService management = Core.getService(IWebISharedObjectManagementService.class);
        // The print after the export reads the ID and CUID from this same info object.
        IWebISharedObjectInfo info = new WebISharedObjectInfo();
        info.setSharedObjectName("Sales by country");
        info.setSharedObjectFolderId(folder);
        info.setSharedObjectKeyword("sales");
        // The published element is BID 20 of report 1, the table built above.
        management.exportSharedObject(CTX, source, info, 1, table.getBID(), null, true, false, false);
        System.out.println("published: id " + info.getSharedObjectID() + ", cuid " + info.getSharedObjectCuID());

        // Find it.
        for (IWebISharedObjectInfo found : management.find(CTX, FindOrigin.FOLDER, new Integer[] { folder }, FindCriteria.KEYWORD, "sales")) {
            System.out.println("found: " + found.getSharedObjectName() + " (" + found.getSharedObjectType() + ", version " + found.getSharedObjectVersion()
                    + ", " + found.getNumberOfFiles() + " files, " + found.getSize() + " bytes, owner " + found.getSharedObjectOwner() + ")");

            // Import it into a second document.
            DocumentInstance target = document();
            List<IRSReportElement> elements = new ArrayList<>();
            List<DataProvider> dataProviders = new ArrayList<>();
            // The import fills the two lists with the report elements and data providers it
            // created. The last list is a fresh one that is never read.
            management.importReportElement(CTX, target, found, 1, body(target), elements, dataProviders, new ArrayList<>());
            for (DataProvider created : dataProviders)
                System.out.println("imported query: " + created.getName() + " (" + created.getRowCount() + " rows)");
            // Each imported element is cast to RSVTable, and its foreign object's SONAME and
            // SOVERS properties name the shared object and version it links to.
            for (IRSReportElement element : elements) {
                System.out.println("imported element: " + element.getClass().getSimpleName() + " " + element.getBID() + " linked to "
                        + element.getForeignObject().getProperty("SONAME") + " version " + element.getForeignObject().getProperty("SOVERS"));
                // Each cell prints either its constant or, for an expression, "=" followed by the
                // formula text.
                for (IDataContext zone : ((DynamicBlock) ((RSVTable) element).getWrapped()).getDataContextList())
                    for (IDataExpression cell : zone.getExpressionsList()) {
                        Content content = (Content) ((ReportElement) cell).getPropertyByName("content").getValue();
                        System.out.println("  cell: " + (content.getType() == Content.ContentType.CONST ? content.getConstant() : "=" + content.getExpression()));
                    }
            }
        }
    }

    /** An open document with one report (RID 1) of one page zone (BID 10) and an empty workspace. */
    private static DocumentInstance document() {
        // The structure has version "1.0", one report with RID 1 and one page zone with BID 10.
        // The empty WorkspaceImpl is where data providers are added.
        DocumentInstance doc = new DocumentInstance();
        RSReportStructure structure = new RSReportStructure("1.0");
        structure.addReport(1).addPageZone(10);
        doc.setReportStructure(structure);
        doc.setWorkspace(new WorkspaceImpl());
        return doc;
    }

    /**
     * body relies on the layout that document() builds, in which the page zone is the first and
     * only child of report 1.
     */
    private static RSPageZone body(DocumentInstance doc) {
        return (RSPageZone) doc.getReportStructure().getReportByRID(1).getChildren().get(0);
    }

    /** A cell of a table zone, in row 0 at this column. */
    private static void cell(DynamicBlock.DataContext zone, int id, int col, Content content) {
        // Every cell goes in row 0 of its zone with spans of 1, so the header zone and the data
        // zone each hold one line of two columns.
        ReportElement cell = zone.add(new ReportElement(id));
        cell.setPropertyByName("content", content);
        cell.setPropertyByName("cell-what", ContentWhat.TEXT);
        cell.setPropertyByName("row", 0);
        cell.setPropertyByName("col", col);
        cell.setPropertyByName("rowspan", 1);
        cell.setPropertyByName("colspan", 1);
    }
}
