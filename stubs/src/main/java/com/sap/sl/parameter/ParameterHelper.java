// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.parameter;

import java.util.List;

public class ParameterHelper {
    public static List<ExecPlanContext> getIncompatibleContexts(ContextParameter a0, List<ExecPlanContext> a1) { return null; }
}
