// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.reportspec.IDocumentTreeNode;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.toolbox.services.IReportElementHelper;

public class ReportElementHelperImpl implements IReportElementHelper {
    @Override
    public void removeFromParent(IRSReportElement element) {
        ((IRSReportElement) ((IDocumentTreeNode) element).getParent()).getChildren().remove(element);
    }
}
