// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.datablock.formula.FormulaExpression;
import com.businessobjects.rebean.wi.internal.rom.impl.Formula;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.services.IFormulaService;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.sdk.impl.DictionaryServiceImpl;

/** Formulas in their token form (a client formula is read as the dictionary reads it): a constant is a literal token, a dictionary expression an object token. */
public class FormulaServiceImpl implements IFormulaService {
    @Override
    public IFormulaExpression createFormula(IContext a0, IDocumentInstance a1, String a2) {
        return new FormulaExpression(new Formula(DictionaryServiceImpl.tokens(((DocumentInstance) a1).getWorkspace(), a2)));
    }

    @Override
    public IFormulaExpression createConstantFormula(IRSReportStructure a0, String a1) {
        return new FormulaExpression(new Formula("l" + a1.replace("$", "$$")));
    }

    @Override
    public IFormulaExpression createDictionaryExpressionFormula(IRSReportStructure a0, DictionaryExpression a1) {
        return new FormulaExpression(new Formula("o" + a1.getID()));
    }
}
