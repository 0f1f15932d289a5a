// Stand-in for the report engine's content of a cell (text, formula or web content): it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.ContentWhat;
import com.businessobjects.rebean.wi.model.reportspec.IRSCellContent;

/** What a cell shows: a text or a formula, and how its value is read (plain, HTML, web link). */
public class RSCellContent implements IRSCellContent, Cloneable {
    private ContentWhat m_what;
    private IFormulaExpression m_expression;
    private String m_text;

    @Override
    public void setContentWhat(ContentWhat what) { m_what = what; }
    @Override
    public void setExpression(IFormulaExpression expression) { m_expression = expression; }
    @Override
    public void setText(String text) { m_text = text; }

    public ContentWhat getContentWhat() { return m_what; }
    public IFormulaExpression getExpression() { return m_expression; }
    public String getText() { return m_text; }

    @Override
    public RSCellContent clone() {
        try {
            return (RSCellContent) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
