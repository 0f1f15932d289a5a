// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.RSColorBackground;
import com.businessobjects.rebean.wi.impl.reportspec.StyleProperties;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.AbstractRSReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IDocumentTreeNode;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.model.reportspec.IRSStyleAttributs;
import com.businessobjects.rebean.wi.services.IReportSpecService;
import com.businessobjects.sdk.core.context.IContext;
import java.util.List;

public class ReportSpecServiceImpl implements IReportSpecService {
    @Override
    public IRSReportStructure getReportStructure(IContext a0, IDocumentInstance a1) {
        return ((DocumentInstance) a1).getReportStructure();
    }

    /** The element's style is set back to that of a new style, and its report output element shows it (see StyleProperties). */
    @Override
    public void resetReportElementToDefaultStyleSheet(IContext a0, IRSReportElement a1) {
        IRSStyleAttributs style = a1.getStyle();
        style.setBackground(new RSColorBackground());
        style.setBackgroundFillType(null);
        style.setFont(null);
        style.setTopBorder(null);
        style.setBottomBorder(null);
        style.setLeftBorder(null);
        style.setRightBorder(null);
        style.setTextHorizontalAlignment(null);
        style.setTextVerticalAlignment(null);
        StyleProperties.put((AbstractRSReportElement) a1, (ReportElement) ((AbstractRSReportElement) a1).getWrapped());
    }

    /**
     * The new element takes the old one's place among its parent's children, its BID, its attachments and its
     * link (foreign object). The naming and "already modified" flags are not modelled.
     */
    @Override
    public void replaceReportElement(IContext a0, IRSReportElement a1, IRSReportElement a2, boolean a3, boolean a4) {
        List<IRSReportElement> siblings = ((IRSReportElement) ((IDocumentTreeNode) a1).getParent()).getChildren();
        siblings.set(siblings.indexOf(a1), a2);
        ((AbstractRSReportElement) a2).setBID(a1.getBID());
        a2.setHorizontalAttachment(a1.getHorizontalAttachment());
        a2.setHorizontalAnchorType(a1.getHorizontalAnchorType());
        a2.setVerticalAttachment(a1.getVerticalAttachment());
        a2.setVerticalAnchorType(a1.getVerticalAnchorType());
        a2.setForeignObject(a1.getForeignObject());
    }
}
