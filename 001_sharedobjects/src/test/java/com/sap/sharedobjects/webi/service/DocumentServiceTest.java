/*
 * Tests how the document service records shared-object links. Each link is a foreign object of
 * type "SO" in the report structure's dictionary. It holds the info's fields as eight string
 * properties, and each linked report element points to it. Links are keyed by CUID. Records of
 * other types, even with a matching SOCUID, are excluded from every query, survive unlink and
 * clear, and leave their elements' links in place. One test publishes into a repository user's
 * store and checks that updating copies the repository's metadata into the record.
 */
package com.sap.sharedobjects.webi.service;

import static com.sap.sharedobjects.webi.TestDocuments.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObject;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.sharedobject.IWebILinkedSOInfo;
import com.businessobjects.rebean.wi.services.IForeignObjectService;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.webi.IWebISharedObjectInfo;
import com.sap.sharedobjects.component.webi.impl.WebILinkedSOInfo;
import com.sap.sharedobjects.component.webi.impl.WebISharedObjectInfo;
import com.sap.sharedobjects.webi.IWebISharedObjectDocumentService;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService;
import com.sap.sharedobjects.webi.TestDocuments;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Links between a document's report elements and shared objects. */
class DocumentServiceTest {
    /**
     * Follows the order of the info fields: CUID, name, description, version, owner, keyword,
     * creation date and last update. The dates are stored as millisecond counts.
     */
    private static final List<String> PROPERTIES = List.of("SOCUID", "SONAME", "SODESC", "SOVERS", "SOAUTH", "SOKEYW", "SOCDATE", "SOUDATE");
    private final IWebISharedObjectDocumentService service = Core.getService(IWebISharedObjectDocumentService.class);

    /**
     * Every text and the last update derive from the version, so values from different links can
     * be told apart. info("A", 3) gives "Name 3" and a last update of 3000 ms, and the creation
     * date is always 1000 ms.
     */
    private static IWebISharedObjectInfo info(String cuid, int version) {
        IWebISharedObjectInfo info = new WebISharedObjectInfo(cuid);
        info.setSharedObjectName("Name " + version);
        info.setSharedObjectDescription("Desc " + version);
        info.setSharedObjectVersion(version);
        info.setSharedObjectOwner("Owner " + version);
        info.setSharedObjectKeyword("Key " + version);
        info.setSharedObjectCreationDate(new Date(1000L));
        info.setSharedObjectLastUpdate(new Date(1000L * version));
        return info;
    }

    private static List<IRSForeignObject> records(DocumentInstance doc) {
        return doc.getReportStructure().getForeignObjectDictionary().getForeignObjects();
    }

    @Test
    void linkRecordsTheSharedObjectOnceAndSetsItOnEachElement() {
        DocumentInstance doc = TestDocuments.document(2);
        service.linkSharedObject(CONTEXT, doc, 1, 11, info("A", 2));
        service.linkSharedObject(CONTEXT, doc, 1, 12, info("A", 3));

        assertEquals(1, records(doc).size());
        IRSForeignObject fo = records(doc).get(0);
        assertEquals("SO", fo.getType());
        assertEquals(List.of("A", "Name 3", "Desc 3", "3", "Owner 3", "Key 3", "1000", "3000"),
            PROPERTIES.stream().map(fo::getProperty).toList());
        IRSReport report = doc.getReportStructure().getReportByRID(1);
        assertSame(fo, report.getReportElementByBID(11).getForeignObject());
        assertSame(fo, report.getReportElementByBID(12).getForeignObject());
    }

    /** Cells 11, 12 linked to A (version 2), 13 to B, 14 to a foreign object of another type. */
    private DocumentInstance linkedDocument() {
        DocumentInstance doc = TestDocuments.document(4);
        service.linkSharedObject(CONTEXT, doc, 1, 11, info("A", 2));
        service.linkSharedObject(CONTEXT, doc, 1, 12, info("A", 2));
        service.linkSharedObject(CONTEXT, doc, 1, 13, info("B", 1));
        // The record of type X carries SOCUID A, so any query that matched on CUID alone would
        // also pick it up.
        IRSForeignObject other = Core.getService(IForeignObjectService.class).addForeignObject(CONTEXT, doc, "X");
        other.setProperty("SOCUID", "A");
        doc.getReportStructure().getReportByRID(1).getReportElementByBID(14).setForeignObject(other);
        return doc;
    }

    private static List<Integer> bids(List<IRSReportElement> elements) {
        return elements.stream().map(IRSReportElement::getBID).toList();
    }

    @Test
    void queriesAnswerFromTheSharedObjectRecordsOnly() {
        DocumentInstance doc = linkedDocument();
        // The added SO record is referenced by no element. Only CUIDs A and B are listed, and
        // three records are counted afterwards.
        Core.getService(IForeignObjectService.class).addForeignObject(CONTEXT, doc, "SO").setProperty("SOCUID", "unused");

        assertEquals(List.of("A", "B"), service.getLinkedSharedObjects(CONTEXT, doc).stream()
            .map(so -> ((WebILinkedSOInfo) so).getSharedObjectCuID()).toList());
        assertEquals(3, records(doc).size());
        IWebILinkedSOInfo so = service.getSOFromReportElement(CONTEXT, doc, 1, 12);
        assertEquals(2, ((WebILinkedSOInfo) so).getSharedObjectVersion());
        // Cell 14 points to the type-X record, so it counts as unlinked even though that record
        // carries SOCUID A.
        assertNull(service.getSOFromReportElement(CONTEXT, doc, 1, 14));
        assertTrue(service.isLinkedToASO(CONTEXT, doc, 1, 13));
        assertFalse(service.isLinkedToASO(CONTEXT, doc, 1, 14));
        // Report 9 does not exist, so the element is not linked.
        assertFalse(service.isLinkedToASO(CONTEXT, doc, 9, 13));
        assertEquals(List.of(11, 12), bids(service.getReportElementsFromSO(CONTEXT, doc, "A")));
        // Inserting A at version 3 when the document holds version 2 needs an update. The same
        // version does not, nor does a CUID no element is linked to.
        assertTrue(service.isInsertSONeedUpdateOtherLinkedSO(CONTEXT, doc, info("A", 3)));
        assertFalse(service.isInsertSONeedUpdateOtherLinkedSO(CONTEXT, doc, info("A", 2)));
        assertFalse(service.isInsertSONeedUpdateOtherLinkedSO(CONTEXT, doc, info("C", 3)));
    }

    @Test
    void unlinkAndClearDropTheLinksAndTheUnusedRecords() {
        DocumentInstance doc = linkedDocument();
        IRSReport report = doc.getReportStructure().getReportByRID(1);
        IRSForeignObject other = report.getReportElementByBID(14).getForeignObject();

        // Unlinking cell 11 keeps A's record, because cell 12 still uses it. Unlinking by CUID
        // then drops both the last link and the record.
        service.unlinkSharedObject(CONTEXT, doc, 1, 11);
        assertNull(report.getReportElementByBID(11).getForeignObject());
        assertEquals(3, records(doc).size());
        service.unlinkSharedObject(CONTEXT, doc, "A");
        assertNull(report.getReportElementByBID(12).getForeignObject());
        assertEquals(List.of("SO B", "X A"), records(doc).stream().map(fo -> fo.getType() + " " + fo.getProperty("SOCUID")).toList());
        // Clearing removes only the SO links and records, so the type-X record and cell 14's link
        // to it remain.
        service.clearSharedObjectLinks(CONTEXT, doc);
        assertNull(report.getReportElementByBID(13).getForeignObject());
        assertSame(other, report.getReportElementByBID(14).getForeignObject());
        assertEquals(List.of(other), records(doc));
    }

    @Test
    void updateCopiesTheRepositoryVersionAndMetadataIntoTheRecord() {
        // The user "bob" needs the enable_shared_objects command before publishing. Each published
        // object is then raised to version 3 in the repository, while the document links both at
        // version 1.
        HostRepository host = new HostRepository("bob");
        int folder = host.folder(null, "Shared");
        host.commands().add("enable_shared_objects");
        IWebISharedObjectManagementService repository = Core.getService(IWebISharedObjectManagementService.class);
        List<Integer> ids = List.of(host.sharedObject(folder, "Sales", "Yearly", "europe"), host.sharedObject(folder, "Costs", "Monthly", "asia"));
        for (int id : ids) {
            IWebISharedObjectInfo published = repository.getSharedObjectInfo(host.ctx, id);
            published.setSharedObjectVersion(3);
            repository.updateSharedObject(host.ctx, published);
        }
        IWebISharedObjectInfo sales = repository.getSharedObjectInfo(host.ctx, ids.get(0)), costs = repository.getSharedObjectInfo(host.ctx, ids.get(1));
        DocumentInstance doc = TestDocuments.document(2);
        service.linkSharedObject(host.ctx, doc, 1, 11, info(sales.getSharedObjectCuID(), 1));
        service.linkSharedObject(host.ctx, doc, 1, 12, info(costs.getSharedObjectCuID(), 1));

        // Updating by CUID refreshes only the first record. The owner comes from the publishing
        // user's name, and the dates from the repository info. The second record keeps "1" until
        // its element, BID 12, is updated.
        service.updateLinkedSharedObject(host.ctx, doc, sales.getSharedObjectCuID());
        assertEquals(List.of(sales.getSharedObjectCuID(), "Sales", "Yearly", "3", "bob", "europe",
            "" + sales.getSharedObjectCreationDate().getTime(), "" + sales.getSharedObjectLastUpdate().getTime()),
            PROPERTIES.stream().map(records(doc).get(0)::getProperty).toList());
        assertEquals("1", records(doc).get(1).getProperty("SOVERS"));
        service.updateLinkedSharedObject(host.ctx, doc, 1, 12);
        assertEquals(List.of("Costs", "3", "asia"), List.of("SONAME", "SOVERS", "SOKEYW").stream().map(records(doc).get(1)::getProperty).toList());
    }

    @Test
    void updatingAnElementThatIsNotLinkedLeavesTheLinksAsTheyAre() {
        DocumentInstance doc = linkedDocument();
        // Cell 14 is linked to a type-X record, so updating it leaves the SO records at versions 2
        // and 1.
        service.updateLinkedSharedObject(CONTEXT, doc, 1, 14);
        assertEquals(List.of("2", "1"), records(doc).stream().filter(fo -> fo.getType().equals("SO")).map(fo -> fo.getProperty("SOVERS")).toList());
    }
}
