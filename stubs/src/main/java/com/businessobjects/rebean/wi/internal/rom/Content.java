// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.internal.rom;

/** What a cell shows: a constant text or a formula. */
public class Content {
    private final Object m_value;
    public Content(String constant) { m_value = constant; }
    public Content(IFormula formula) { m_value = formula; }
    public Content.ContentType getType() { return m_value instanceof IFormula ? ContentType.FORMULA : ContentType.CONST; }
    public String getConstant() { return (String) m_value; }
    public IFormula getExpression() { return (IFormula) m_value; }
    public enum ContentType {
        CONST, FORMULA;
    }
}
