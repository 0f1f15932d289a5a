// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.reportspec.datablock.formula.FormulaExpression;
import com.businessobjects.rebean.wi.internal.rom.impl.Formula;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.services.IFormulaService;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sl.dictionary.DictionaryExpression;

public class FormulaServiceImpl implements IFormulaService {
    @Override
    public IFormulaExpression createFormula(IContext a0, IDocumentInstance a1, String a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public IFormulaExpression createConstantFormula(IRSReportStructure a0, String a1) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    /** "=[expression]": the expression is the formula's single expression and gives its qualification. */
    @Override
    public IFormulaExpression createDictionaryExpressionFormula(IRSReportStructure a0, DictionaryExpression a1) {
        return new FormulaExpression(new Formula("f301$o" + a1.getID()), a1, a1.getQualification());
    }
}
