// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec.datablock.formula;

import com.businessobjects.rebean.wi.internal.rom.IFormula;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.sap.sl.dictionary.ExpressionQualification;

/** A formula of the document model: it wraps the report output formula. */
public class FormulaExpression implements IFormulaExpression {
    private final IFormula m_formula;
    public FormulaExpression(IFormula formula) { m_formula = formula; }
    public IFormula getROMFormula() { return m_formula; }
    public Object getSingleExpression() { throw new UnsupportedOperationException("stand-in: no job calls this yet"); }
    public ExpressionQualification getQualification() { throw new UnsupportedOperationException("stand-in: no job calls this yet"); }
}
