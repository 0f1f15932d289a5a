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
    public IRSReportStructure getReportStructure(IContext context, IDocumentInstance doc) {
        return ((DocumentInstance) doc).getReportStructure();
    }

    /** The element's style is set back to that of a new style, and its report output element shows it (see StyleProperties). */
    @Override
    public void resetReportElementToDefaultStyleSheet(IContext context, IRSReportElement element) {
        IRSStyleAttributs style = element.getStyle();
        style.setBackground(new RSColorBackground());
        style.setBackgroundFillType(null);
        style.setFont(null);
        style.setTopBorder(null);
        style.setBottomBorder(null);
        style.setLeftBorder(null);
        style.setRightBorder(null);
        style.setTextHorizontalAlignment(null);
        style.setTextVerticalAlignment(null);
        StyleProperties.put((AbstractRSReportElement) element, (ReportElement) ((AbstractRSReportElement) element).getWrapped());
    }

    /**
     * The new element takes the old one's place among its parent's children, its BID, its attachments and its
     * link (foreign object). The naming and "already modified" flags are not modelled.
     */
    @Override
    public void replaceReportElement(IContext context, IRSReportElement oldElement, IRSReportElement newElement, boolean setNewNameLike, boolean alreadyModified) {
        List<IRSReportElement> siblings = ((IRSReportElement) ((IDocumentTreeNode) oldElement).getParent()).getChildren();
        siblings.set(siblings.indexOf(oldElement), newElement);
        ((AbstractRSReportElement) newElement).setBID(oldElement.getBID());
        newElement.setHorizontalAttachment(oldElement.getHorizontalAttachment());
        newElement.setHorizontalAnchorType(oldElement.getHorizontalAnchorType());
        newElement.setVerticalAttachment(oldElement.getVerticalAttachment());
        newElement.setVerticalAnchorType(oldElement.getVerticalAnchorType());
        newElement.setForeignObject(oldElement.getForeignObject());
    }
}
