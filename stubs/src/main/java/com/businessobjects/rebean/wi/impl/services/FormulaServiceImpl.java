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

/** Formulas in their token form (a client formula is read as the dictionary reads it): a constant is a literal token, a dictionary expression an object token (the formula's single expression, of its qualification). */
public class FormulaServiceImpl implements IFormulaService {
    @Override
    public IFormulaExpression createFormula(IContext context, IDocumentInstance doc, String text) {
        return new FormulaExpression(new Formula(DictionaryServiceImpl.tokens(((DocumentInstance) doc).getWorkspace(), text)));
    }

    @Override
    public IFormulaExpression createConstantFormula(IRSReportStructure reportStructure, String constant) {
        return new FormulaExpression(new Formula("l" + constant.replace("$", "$$")));
    }

    @Override
    public IFormulaExpression createDictionaryExpressionFormula(IRSReportStructure reportStructure, DictionaryExpression expression) {
        return new FormulaExpression(new Formula("o" + expression.getID()), expression, expression.getQualification());
    }
}
