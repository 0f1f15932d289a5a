package com.sap.sharedobjects.webi;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.RSReportStructure;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCell;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSPageZone;
import com.businessobjects.sdk.core.context.IContext;

/** The host's part: open documents built in memory for tests. */
public final class TestDocuments {
    public static final IContext CONTEXT = new IContext() { };

    private TestDocuments() { }

    /** One report (RID 1) whose page zone (BID 10) holds free cells with BIDs 11, 12, ... */
    public static DocumentInstance document(int cells) {
        RSReportStructure rs = new RSReportStructure("1.0");
        RSPageZone body = rs.addReport(1).addPageZone(10);
        for (int i = 1; i <= cells; i++) {
            body.add(new RSCell(10 + i)).setName("Cell " + i);
        }
        DocumentInstance doc = new DocumentInstance();
        doc.setReportStructure(rs);
        return doc;
    }
}
