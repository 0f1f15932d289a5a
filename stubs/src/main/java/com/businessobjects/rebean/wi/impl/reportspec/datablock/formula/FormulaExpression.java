// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec.datablock.formula;

import com.businessobjects.rebean.wi.internal.rom.IFormula;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.sap.sl.dictionary.ExpressionQualification;

/**
 * A formula of the document model: it wraps the report output formula. The formula service gives its qualification
 * and, for a formula of a single dictionary expression, that expression; a formula read from a cell has neither.
 */
public class FormulaExpression implements IFormulaExpression {
    private final IFormula m_formula;
    private final Object m_single;
    private final ExpressionQualification m_qualification;
    public FormulaExpression(IFormula formula) { this(formula, null, null); }
    public FormulaExpression(IFormula formula, Object single, ExpressionQualification qualification) {
        m_formula = formula; m_single = single; m_qualification = qualification;
    }
    public IFormula getROMFormula() { return m_formula; }
    public Object getSingleExpression() { return m_single; }
    public ExpressionQualification getQualification() { return m_qualification; }
}
