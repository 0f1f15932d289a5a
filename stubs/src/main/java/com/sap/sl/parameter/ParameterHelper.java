// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.parameter;

import java.util.List;

public class ParameterHelper {
    public static List<ExecPlanContext> getIncompatibleContexts(ContextParameter contextParameter, List<ExecPlanContext> selectedContexts) { return null; }
}
