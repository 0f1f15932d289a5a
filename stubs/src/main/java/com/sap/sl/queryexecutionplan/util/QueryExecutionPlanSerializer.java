// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.queryexecutionplan.util;

import com.sap.sl.core.emf.serial.EObjectSerializer;
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;

public class QueryExecutionPlanSerializer {
    /** Reads back what EObjectSerializer.toXMI wrote of a plan. */
    public static QueryExecutionPlan fromXML(String xml) { return (QueryExecutionPlan) EObjectSerializer.fromXMI(xml); }
}
