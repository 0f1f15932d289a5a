package com.sap.sharedobjects.webi;

import static com.sap.sharedobjects.webi.TestDocuments.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObject;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.webi.IWebISharedObjectInfo;
import com.sap.sharedobjects.component.webi.impl.WebISharedObjectInfo;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Links between a document's report elements and shared objects. */
class DocumentServiceTest {
    private final IWebISharedObjectDocumentService service = Core.getService(IWebISharedObjectDocumentService.class);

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
            List.of("SOCUID", "SONAME", "SODESC", "SOVERS", "SOAUTH", "SOKEYW", "SOCDATE", "SOUDATE").stream().map(fo::getProperty).toList());
        IRSReport report = doc.getReportStructure().getReportByRID(1);
        assertSame(fo, report.getReportElementByBID(11).getForeignObject());
        assertSame(fo, report.getReportElementByBID(12).getForeignObject());
    }
}
