// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public interface IRSCell extends IRSReportElement {
    IRSCellContent getCellContent();
    void setRow(int a0);
    void setColumn(int a0);
    void setRowSpan(int a0);
    void setColumnSpan(int a0);
    void setHorizontalAxisBreak(IAxisBreak a0);
    void setVerticalAxisBreak(IAxisBreak a0);
}
