/*
 * Tests reading, searching, updating, copying and deleting shared objects through the management
 * service for user "alice". fill runs before each test and builds the tree from the class comment
 * in the host repository: three shared objects, two documents that each reference one, and view
 * granted on Root only. So "Sales hidden", filed in the unviewable Hidden folder, never appears in
 * lists, searches or version lookups, even where its category or text would match.
 */
package com.sap.sharedobjects.webi.service;

import static com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindComparison.EQUAL;
import static com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindComparison.LIKE;
import static com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindCriteria.DESCRIPTION;
import static com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindCriteria.KEYWORD;
import static com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindCriteria.NAME;
import static com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindOrigin.CATEGORY;
import static com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindOrigin.FOLDER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.webi.IWebISharedObjectInfo;
import com.sap.sharedobjects.component.webi.impl.WebISharedObjectInfo;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindComparison;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindCriteria;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindOrigin;
import com.sap.sharedobjects.webi.SharedObjectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Company (not viewable) > Root (viewable) > Sub; Hidden (not viewable); category Cat > SubCat.
 * "Sales by region" in Root and Cat, "Sales" in Sub and SubCat, "Sales hidden" in Hidden and Cat.
 */
class SharedObjectManagementTest {
    private final IWebISharedObjectManagementService service = Core.getService(IWebISharedObjectManagementService.class);
    private final HostRepository host = new HostRepository("alice");
    /**
     * Repository IDs of the folders, categories and shared objects built in fill.
     */
    private int root, sub, cat, subCat, region, sales, hidden;

    @BeforeEach
    void fill() {
        host.commands().add("enable_shared_objects");
        // Root is nested under Company, which is never made viewable.
        root = host.folder(host.folder(null, "Company"), "Root");
        sub = host.folder(root, "Sub");
        cat = host.category(null, "Cat");
        subCat = host.category(cat, "SubCat");
        // Arguments are folder, name, description, keyword and category, as the later assertions
        // on these fields show.
        region = host.sharedObject(root, "Sales by region", "Quarterly sales", "sales", cat);
        sales = host.sharedObject(sub, "Sales", "Yearly sales", "europe", subCat);
        hidden = host.sharedObject(host.folder(null, "Hidden"), "Sales hidden", "Quarterly sales", "sales", cat);
        // Report 1 references region and Report 2 references sales; getReferencingDocuments is
        // checked against this.
        host.document(root, "Report 1", region);
        host.document(root, "Report 2", sales);
        // Only Root is granted; Sub's object is still listed, reached through Root.
        host.grantView(root);
    }

    /**
     * Wraps a single folder or category ID in the array find expects and returns the found names
     * in order.
     */
    private List<String> find(FindOrigin origin, int id, FindCriteria criteria, String pattern, FindComparison comparison, boolean recursive) {
        return names(service.find(host.ctx, origin, new Integer[] { id }, criteria, pattern, comparison, recursive));
    }

    private static List<String> names(List<IWebISharedObjectInfo> infos) {
        return infos.stream().map(IWebISharedObjectInfo::getSharedObjectName).collect(Collectors.toList());
    }

    @Test
    void listsTheViewableSharedObjectsWithTheirDetails() throws Exception {
        List<IWebISharedObjectInfo> infos = service.getSharedObjectInfos(host.ctx);
        // Returns viewable objects in this order and drops the hidden one.
        assertEquals(List.of("Sales by region", "Sales"), names(infos));
        IWebISharedObjectInfo info = infos.get(0);
        assertEquals(region, info.getSharedObjectID());
        assertEquals(root, info.getSharedObjectFolderId());
        assertEquals(SharedObjectType.REPORT_ELEMENT_CELL, info.getSharedObjectType());
        assertEquals(1, info.getSharedObjectVersion());
        assertEquals("alice", info.getSharedObjectOwner());
        assertEquals("sales", info.getSharedObjectKeyword());
        assertEquals(List.of(cat), info.getCorporateCategoryIDs());
        assertNotNull(info.getSharedObjectCreationDate());
        assertNotNull(info.getSharedObjectLastUpdate());
        assertEquals(2, info.getNumberOfFiles());
        // The size is the sum of both stored files' byte lengths.
        assertEquals(HostRepository.blob(info, 1).readAllBytes().length + HostRepository.blob(info, 2).readAllBytes().length, info.getSize());
    }

    @Test
    void findsInFoldersOrCategoriesWithOrWithoutSubfoldersLikeOrEqual() {
        // "Sales%" matches both names; with recursion Sub's object joins Root's.
        assertEquals(List.of("Sales by region", "Sales"), find(FOLDER, root, NAME, "Sales%", LIKE, true));
        // Without recursion only objects directly in Root are found.
        assertEquals(List.of("Sales by region"), find(FOLDER, root, NAME, "Sales%", LIKE, false));
        // EQUAL matches the whole name, so "Sales by region" is left out.
        assertEquals(List.of("Sales"), find(FOLDER, root, NAME, "Sales", EQUAL, true));
        // The keyword "europe" is on the object in SubCat, found only by descending from Cat.
        assertEquals(List.of("Sales"), find(CATEGORY, cat, KEYWORD, "euro%", LIKE, true));
        assertEquals(List.of(), find(CATEGORY, cat, KEYWORD, "euro%", LIKE, false));
        // "Quarterly sales" matches on both the region and hidden objects in Cat, but only the
        // viewable one is returned.
        assertEquals(List.of("Sales by region"), find(CATEGORY, cat, DESCRIPTION, "%sales", LIKE, false));
    }

    @Test
    void readsOneByCuidOrIdWithItsVersionPathAndDocuments() {
        IWebISharedObjectInfo byId = service.getSharedObjectInfo(host.ctx, sales);
        String cuid = byId.getSharedObjectCuID();
        assertEquals(sales, service.getSharedObjectInfo(host.ctx, cuid).getSharedObjectID());
        assertEquals("Sales", service.getSharedObjectInfo(host.ctx, cuid).getSharedObjectName());
        assertEquals(1, service.getSharedObjectServerVersion(host.ctx, cuid));
        String hiddenCuid = service.getSharedObjectInfo(host.ctx, hidden).getSharedObjectCuID();
        // The map keeps only the viewable, existing CUID; the hidden one and "none" are left out.
        assertEquals(Map.of(cuid, 1), service.getSharedObjectServerVersion(host.ctx, new String[] { cuid, hiddenCuid, "none" }));
        service.retrieveSharedObjectPath(host.ctx, byId);
        // The path runs from Root down to the object's folder and does not include Company.
        assertEquals(List.of("Root", "Sub"), byId.getPath());
        assertEquals(List.of("Report 2"), service.getReferencingDocuments(host.ctx, cuid));
    }

    @Test
    void updatesDeletesAndCopiesUnderAFreeName() {
        IWebISharedObjectInfo info = service.getSharedObjectInfo(host.ctx, region);
        info.setSharedObjectName("Margins");
        info.setSharedObjectDescription("Monthly margins");
        info.setSharedObjectKeyword("margin");
        // The version given by the caller is stored as is.
        info.setSharedObjectVersion(4);
        // The category list is replaced, so Cat no longer holds the object directly.
        info.setCorporateCategoryIDs(List.of(subCat));
        service.updateSharedObject(host.ctx, info);
        IWebISharedObjectInfo updated = service.getSharedObjectInfo(host.ctx, info.getSharedObjectCuID());
        assertEquals(List.of("Margins", "Monthly margins", "margin"),
            List.of(updated.getSharedObjectName(), updated.getSharedObjectDescription(), updated.getSharedObjectKeyword()));
        assertEquals(4, updated.getSharedObjectVersion());
        assertEquals(List.of("Margins"), find(CATEGORY, subCat, NAME, "Margins", EQUAL, false));
        assertEquals(List.of(), find(CATEGORY, cat, NAME, "Margins", EQUAL, false));

        String cuid = service.getSharedObjectInfo(host.ctx, sales).getSharedObjectCuID();
        // Copies get the first free "[n]" suffix: "Sales [1]", then "Sales [2]".
        IWebISharedObjectInfo first = service.copySharedObject(host.ctx, new WebISharedObjectInfo(cuid));
        IWebISharedObjectInfo second = service.copySharedObject(host.ctx, new WebISharedObjectInfo(cuid));
        assertEquals(List.of("Sales [1]", "Sales [2]"), List.of(first.getSharedObjectName(), second.getSharedObjectName()));
        IWebISharedObjectInfo copy = service.getSharedObjectInfo(host.ctx, first.getSharedObjectCuID());
        assertNotEquals(sales, copy.getSharedObjectID());
        // The copy is a new object in the same folder, restarted at version 1, with the same two
        // files and size.
        assertEquals(List.of(sub, 1, 2, service.getSharedObjectInfo(host.ctx, sales).getSize()), List.of(copy.getSharedObjectFolderId(), copy.getSharedObjectVersion(), copy.getNumberOfFiles(), copy.getSize()));
        assertEquals(List.of("Yearly sales", "europe"), List.of(copy.getSharedObjectDescription(), copy.getSharedObjectKeyword()));

        service.deleteSharedObject(host.ctx, second.getSharedObjectCuID());
        // After deleting "Sales [2]" only the original and "Sales [1]" remain in Sub.
        assertEquals(List.of("Sales", "Sales [1]"), find(FOLDER, sub, NAME, "Sales%", LIKE, false));
    }
}
