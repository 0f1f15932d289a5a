// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.model.reportspec.IAxisBreak;
import com.businessobjects.rebean.wi.model.reportspec.IRSCell;
import com.businessobjects.rebean.wi.model.reportspec.IRSCellContent;

/** A cell with its content: a free cell in a page zone, or a cell of a table's grid (row, column, spans, breaks). */
public class RSCell extends AbstractRSReportElement implements IRSCell {
    private RSCellContent m_content = new RSCellContent();
    private int m_row;
    private int m_column;
    private int m_rowSpan = 1;
    private int m_columnSpan = 1;
    private IAxisBreak m_hBreak;
    private IAxisBreak m_vBreak;

    public RSCell(int bid) {
        super(bid);
    }

    @Override
    public IRSCellContent getCellContent() { return m_content; }
    @Override
    public void setRow(int row) { m_row = row; }
    @Override
    public void setColumn(int column) { m_column = column; }
    @Override
    public void setRowSpan(int span) { m_rowSpan = span; }
    @Override
    public void setColumnSpan(int span) { m_columnSpan = span; }
    @Override
    public void setHorizontalAxisBreak(IAxisBreak axisBreak) { m_hBreak = axisBreak; }
    @Override
    public void setVerticalAxisBreak(IAxisBreak axisBreak) { m_vBreak = axisBreak; }

    @Override
    public Object clone() {
        RSCell copy = (RSCell) super.clone();
        copy.m_content = m_content.clone();
        return copy;
    }
}
