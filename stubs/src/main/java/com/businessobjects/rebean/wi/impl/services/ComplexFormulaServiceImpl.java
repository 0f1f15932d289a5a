// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.services.IComplexFormulaService;
import com.sap.sl.function.FunctionType;
import com.sap.sl.function.OperatorType;

public class ComplexFormulaServiceImpl implements IComplexFormulaService {
    @Override
    public IFormulaExpression createSimpleFunctionCallFormula(IRSReportStructure a0, IFormulaExpression a1, FunctionType a2, OperatorType[] a3) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
