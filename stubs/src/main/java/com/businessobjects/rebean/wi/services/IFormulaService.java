// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sl.dictionary.DictionaryExpression;

public interface IFormulaService {
    IFormulaExpression createFormula(IContext context, IDocumentInstance doc, String text);
    IFormulaExpression createConstantFormula(IRSReportStructure reportStructure, String constant);
    IFormulaExpression createDictionaryExpressionFormula(IRSReportStructure reportStructure, DictionaryExpression expression);
}
