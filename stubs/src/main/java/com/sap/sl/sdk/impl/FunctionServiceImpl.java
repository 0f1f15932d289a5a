// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.function.FormulaOperator;
import com.sap.sl.function.Function;
import com.sap.sl.function.FunctionType;
import com.sap.sl.function.OperatorType;
import com.sap.sl.function.service.FunctionService;
import com.sap.sl.sdk.function.service.FunctionContextualService;
import com.sap.sl.workspace.Workspace;

/** Names the functions and operators of the formula language; no name for an unknown type. */
public class FunctionServiceImpl implements FunctionService, FunctionContextualService {
    private static final String[] OPERATORS = { "=", "+", "-", "*", "/" }; // in OperatorType order

    @Override
    public Function findFunctionByType(Workspace workspace, FunctionType type) {
        return type == FunctionType.NAMEOF ? () -> "NameOf" : null;
    }

    @Override
    public FormulaOperator findOperatorByType(Workspace workspace, OperatorType type) {
        return type == null ? null : () -> OPERATORS[type.ordinal()];
    }
}
