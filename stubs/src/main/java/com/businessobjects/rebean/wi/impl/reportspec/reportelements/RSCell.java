// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.impl.reportspec.StyleProperties;
import com.businessobjects.rebean.wi.impl.reportspec.datablock.formula.FormulaExpression;
import com.businessobjects.rebean.wi.internal.rom.Content;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.ContentWhat;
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

    /** A cell read back from its report output cell (an import). */
    public RSCell(ReportElement wrapped) {
        super(wrapped.getID());
        Content content = (Content) wrapped.getPropertyByName("content").getValue();
        m_content.setContentWhat((ContentWhat) wrapped.getPropertyByName("cell-what").getValue());
        if (content.getType() == Content.ContentType.CONST) m_content.setText(content.getConstant());
        else m_content.setExpression(new FormulaExpression(content.getExpression()));
        m_row = (Integer) wrapped.getPropertyByName("row").getValue();
        m_column = (Integer) wrapped.getPropertyByName("col").getValue();
        m_rowSpan = (Integer) wrapped.getPropertyByName("rowspan").getValue();
        m_columnSpan = (Integer) wrapped.getPropertyByName("colspan").getValue();
    }

    /** The report output cell: its id is the BID, its properties are read from this cell and its style. */
    @Override
    public Object getWrapped() {
        ReportElement rom = new ReportElement(getBID());
        IFormulaExpression expression = m_content.getExpression();
        rom.setPropertyByName("content", expression != null ? new Content(((FormulaExpression) expression).getROMFormula())
                : new Content(m_content.getText() != null ? m_content.getText() : ""));
        rom.setPropertyByName("cell-what", m_content.getContentWhat() != null ? m_content.getContentWhat() : ContentWhat.TEXT);
        rom.setPropertyByName("row", m_row);
        rom.setPropertyByName("col", m_column);
        rom.setPropertyByName("rowspan", m_rowSpan);
        rom.setPropertyByName("colspan", m_columnSpan);
        StyleProperties.put(this, rom);
        return rom;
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
