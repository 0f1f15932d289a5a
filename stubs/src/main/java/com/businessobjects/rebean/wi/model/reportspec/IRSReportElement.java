// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

import java.util.List;

public interface IRSReportElement extends IRSReportElementContainer, IExportable {
    List<IRSReportElement> getChildren();
    int getBID();
    String getName();
    void setName(String name);
    IRSReport getReport();
    Object clone();
    IRSStyleAttributs getStyle();
    List<IRSAlerter> getAlerters();
    IRSForeignObject getForeignObject();
    void setForeignObject(IRSForeignObject foreignObject);
    IRSReportElement getHorizontalAttachment();
    void setHorizontalAttachment(IRSReportElement attachment);
    AttachmentType getHorizontalAnchorType();
    void setHorizontalAnchorType(AttachmentType type);
    int getHorizontalOffset();
    void setHorizontalOffset(int offset);
    IRSReportElement getVerticalAttachment();
    void setVerticalAttachment(IRSReportElement attachment);
    AttachmentType getVerticalAnchorType();
    void setVerticalAnchorType(AttachmentType type);
    int getVerticalOffset();
    void setVerticalOffset(int offset);
    int getMinimalWidth();
    void setMinimalWidth(int width);
    int getMinimalHeight();
    void setMinimalHeight(int height);
    void setAutofitWidth(boolean autofit);
    void setAutofitHeight(boolean autofit);
    void setPadding(IPadding padding);
    void setHide(boolean hide);
}
