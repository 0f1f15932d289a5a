// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.reportspec.datablock.formula.FormulaExpression;
import com.businessobjects.rebean.wi.internal.rom.impl.Formula;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.services.IComplexFormulaService;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.function.FunctionType;
import com.sap.sl.function.OperatorType;

public class ComplexFormulaServiceImpl implements IComplexFormulaService {
    /** "function(argument)": the function's token, then the argument's tokens; a text, a dimension. */
    @Override
    public IFormulaExpression createSimpleFunctionCallFormula(IRSReportStructure reportStructure, IFormulaExpression formula, FunctionType function, OperatorType[] operators) {
        String argument = ((Formula) ((FormulaExpression) formula).getROMFormula()).getTokens();
        return new FormulaExpression(new Formula("f" + function.getValue() + "$" + argument), null, ExpressionQualification.DIMENSION);
    }
}
