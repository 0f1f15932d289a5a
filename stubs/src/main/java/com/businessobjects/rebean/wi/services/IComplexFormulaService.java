// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.sap.sl.function.FunctionType;
import com.sap.sl.function.OperatorType;

public interface IComplexFormulaService {
    IFormulaExpression createSimpleFunctionCallFormula(IRSReportStructure reportStructure, IFormulaExpression formula, FunctionType function, OperatorType[] operators);
}
