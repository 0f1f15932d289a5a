package com.sap.sharedobjects.component.sl;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.sl.impl.SOParameterAnswer;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;

/**
 * interface for DSLQueryDefinition
 *
 */
public interface IDSLQueryDefinition extends IComponent
{
	/**
	 * get the serial form for query
	 * @return
	 */
	public String getSerialForm();
	
	/**
	 * get the prefix for the datasource
	 * @return datasource prefix
	 */
	public String getPrefix();
	
	/**
	 * connection ID of connection for query definition
	 * @return connection ID
	 */
	public ILocalIdentifier getConnectionID();

	/**
	 * return answer for parameter:
	 * @param paramID the ID for the parameter
	 * @return the SOParameterAnswer of the parameter
	 */
	public SOParameterAnswer getAnswer(String paramID);
	
	/**
	 * get the QueryExecutionPlan (if any)
	 * @return the QueryExecutionPlan, or null
	 */
	public QueryExecutionPlan getQueryExecutionPlan();
}
