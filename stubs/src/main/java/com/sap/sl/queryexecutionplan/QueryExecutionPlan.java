// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.queryexecutionplan;

import org.eclipse.emf.ecore.EObject;

public interface QueryExecutionPlan extends org.eclipse.emf.ecore.EObject {
    QueryExecutionPlanNode getQueryExecPlanTree();
}
