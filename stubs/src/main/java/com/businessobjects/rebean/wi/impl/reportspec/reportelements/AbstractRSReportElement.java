// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.impl.reportspec.RSStyleAttributs;
import com.businessobjects.rebean.wi.model.reportspec.AttachmentType;
import com.businessobjects.rebean.wi.model.reportspec.IDocumentTreeNode;
import com.businessobjects.rebean.wi.model.reportspec.IPadding;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerter;
import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObject;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSStyleAttributs;

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of every report element: name, BID, place in the tree (parent: a report or an
 * element; children), style, alerters, foreign object, attachments, offsets, sizes, autofit,
 * padding and hide. Concrete classes list their own model interfaces (IRSCell, ...).
 */
public abstract class AbstractRSReportElement implements IRSReportElement, IDocumentTreeNode, Cloneable {
    private int m_bid;
    private String m_name;
    private Object m_parent;
    private List<IRSReportElement> m_children = new Children();
    private RSStyleAttributs m_style = new RSStyleAttributs();
    private List<IRSAlerter> m_alerters = new ArrayList<>();
    private IRSForeignObject m_foreignObject;
    private IRSReportElement m_hAttachment;
    private AttachmentType m_hAnchor = AttachmentType.NONE;
    private int m_hOffset;
    private IRSReportElement m_vAttachment;
    private AttachmentType m_vAnchor = AttachmentType.NONE;
    private int m_vOffset;
    private int m_minWidth;
    private int m_minHeight;
    private boolean m_autofitWidth;
    private boolean m_autofitHeight;
    private IPadding m_padding;
    private boolean m_hide;

    protected AbstractRSReportElement(int bid) {
        m_bid = bid;
    }

    /** Adds the child at the end of this element's children and makes this element its parent. */
    public <T extends AbstractRSReportElement> T add(T child) {
        child.setParent(this);
        m_children.add(child);
        return child;
    }

    void setParent(Object parent) {
        m_parent = parent;
    }

    /** As the engine's model lists do, the children list makes this element the parent of what is added or set in it. */
    private class Children extends ArrayList<IRSReportElement> {
        @Override
        public boolean add(IRSReportElement child) {
            ((AbstractRSReportElement) child).setParent(AbstractRSReportElement.this);
            return super.add(child);
        }

        @Override
        public IRSReportElement set(int index, IRSReportElement child) {
            ((AbstractRSReportElement) child).setParent(AbstractRSReportElement.this);
            return super.set(index, child);
        }
    }

    public Object getWrapped() { return null; }

    @Override
    public Object getParent() { return m_parent; }

    @Override
    public IRSReport getReport() {
        if (m_parent instanceof IRSReport) {
            return (IRSReport) m_parent;
        }
        return m_parent == null ? null : ((IRSReportElement) m_parent).getReport();
    }

    @Override
    public List<IRSReportElement> getChildren() { return m_children; }
    @Override
    public int getBID() { return m_bid; }
    /** The engine's replacement of an element hands the replaced element's BID to its replacement. */
    public void setBID(int bid) { m_bid = bid; }
    @Override
    public String getName() { return m_name; }
    @Override
    public void setName(String name) { m_name = name; }
    @Override
    public IRSStyleAttributs getStyle() { return m_style; }
    @Override
    public List<IRSAlerter> getAlerters() { return m_alerters; }
    @Override
    public IRSForeignObject getForeignObject() { return m_foreignObject; }
    @Override
    public void setForeignObject(IRSForeignObject fo) { m_foreignObject = fo; }
    @Override
    public IRSReportElement getHorizontalAttachment() { return m_hAttachment; }
    @Override
    public void setHorizontalAttachment(IRSReportElement e) { m_hAttachment = e; }
    @Override
    public AttachmentType getHorizontalAnchorType() { return m_hAnchor; }
    @Override
    public void setHorizontalAnchorType(AttachmentType type) { m_hAnchor = type; }
    @Override
    public int getHorizontalOffset() { return m_hOffset; }
    @Override
    public void setHorizontalOffset(int offset) { m_hOffset = offset; }
    @Override
    public IRSReportElement getVerticalAttachment() { return m_vAttachment; }
    @Override
    public void setVerticalAttachment(IRSReportElement e) { m_vAttachment = e; }
    @Override
    public AttachmentType getVerticalAnchorType() { return m_vAnchor; }
    @Override
    public void setVerticalAnchorType(AttachmentType type) { m_vAnchor = type; }
    @Override
    public int getVerticalOffset() { return m_vOffset; }
    @Override
    public void setVerticalOffset(int offset) { m_vOffset = offset; }
    @Override
    public int getMinimalWidth() { return m_minWidth; }
    @Override
    public void setMinimalWidth(int width) { m_minWidth = width; }
    @Override
    public int getMinimalHeight() { return m_minHeight; }
    @Override
    public void setMinimalHeight(int height) { m_minHeight = height; }
    public boolean isAutofitWidth() { return m_autofitWidth; }
    public boolean isAutofitHeight() { return m_autofitHeight; }
    public IPadding getPadding() { return m_padding; }
    public boolean isHide() { return m_hide; }
    @Override
    public void setAutofitWidth(boolean autofit) { m_autofitWidth = autofit; }
    @Override
    public void setAutofitHeight(boolean autofit) { m_autofitHeight = autofit; }
    @Override
    public void setPadding(IPadding padding) { m_padding = padding; }
    @Override
    public void setHide(boolean hide) { m_hide = hide; }

    /**
     * A copy with the same BID, parent and foreign object, not yet among its parent's children; its
     * style, alerter list and children are copies.
     */
    @Override
    public Object clone() {
        AbstractRSReportElement copy;
        try {
            copy = (AbstractRSReportElement) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        copy.m_style = m_style.clone();
        copy.m_alerters = new ArrayList<>(m_alerters);
        copy.m_children = copy.new Children();
        for (IRSReportElement child : m_children) {
            copy.add((AbstractRSReportElement) child.clone());
        }
        return copy;
    }
}
