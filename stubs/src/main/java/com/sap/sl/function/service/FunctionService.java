// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.function.service;

import com.sap.sl.function.FormulaOperator;
import com.sap.sl.function.Function;
import com.sap.sl.function.FunctionType;
import com.sap.sl.function.OperatorType;
import com.sap.sl.workspace.Workspace;

public interface FunctionService {
    Function findFunctionByType(Workspace workspace, FunctionType type);
    FormulaOperator findOperatorByType(Workspace workspace, OperatorType type);
}
