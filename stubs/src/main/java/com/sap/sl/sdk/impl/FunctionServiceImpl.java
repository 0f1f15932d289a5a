// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.function.FormulaOperator;
import com.sap.sl.function.Function;
import com.sap.sl.function.FunctionType;
import com.sap.sl.function.OperatorType;
import com.sap.sl.function.service.FunctionService;
import com.sap.sl.sdk.function.service.FunctionContextualService;
import com.sap.sl.workspace.Workspace;

public class FunctionServiceImpl implements FunctionService, FunctionContextualService {
    @Override
    public Function findFunctionByType(Workspace a0, FunctionType a1) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public FormulaOperator findOperatorByType(Workspace a0, OperatorType a1) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
