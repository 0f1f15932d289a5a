// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

import java.util.List;

public interface IRSReportElement extends IRSReportElementContainer, IExportable {
    List<IRSReportElement> getChildren();
    int getBID();
    String getName();
    void setName(String a0);
    IRSReport getReport();
    Object clone();
    IRSStyleAttributs getStyle();
    List<IRSAlerter> getAlerters();
    IRSForeignObject getForeignObject();
    void setForeignObject(IRSForeignObject a0);
    IRSReportElement getHorizontalAttachment();
    void setHorizontalAttachment(IRSReportElement a0);
    AttachmentType getHorizontalAnchorType();
    void setHorizontalAnchorType(AttachmentType a0);
    int getHorizontalOffset();
    void setHorizontalOffset(int a0);
    IRSReportElement getVerticalAttachment();
    void setVerticalAttachment(IRSReportElement a0);
    AttachmentType getVerticalAnchorType();
    void setVerticalAnchorType(AttachmentType a0);
    int getVerticalOffset();
    void setVerticalOffset(int a0);
    int getMinimalWidth();
    void setMinimalWidth(int a0);
    int getMinimalHeight();
    void setMinimalHeight(int a0);
    void setAutofitWidth(boolean a0);
    void setAutofitHeight(boolean a0);
    void setPadding(IPadding a0);
    void setHide(boolean a0);
}
