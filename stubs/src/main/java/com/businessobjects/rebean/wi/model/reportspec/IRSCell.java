// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public interface IRSCell extends IRSReportElement {
    IRSCellContent getCellContent();
    void setRow(int row);
    void setColumn(int column);
    void setRowSpan(int span);
    void setColumnSpan(int span);
    void setHorizontalAxisBreak(IAxisBreak axisBreak);
    void setVerticalAxisBreak(IAxisBreak axisBreak);
}
