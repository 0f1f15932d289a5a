package com.sap.sharedobjects.component.sl;

import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sl.parameter.Answer;
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;

/**
 * Builder interface for DSLQueryDefinition
 *
 */
public interface IDSLQueryDefinitionBuilder extends IComponentBuilder {
	/**
	 * set the query spec
	 * @param serialForm the serialized query spec
	 */
	public void setDescription(String serialForm);
	
	/**
	 * reference to prefix for data source
	 * @param prefix the prefix
	 */
	public void setObjectPrefix(String prefix);
	
	/**
	 * set the connectionRef to use for the query spec
	 * @param ref the ConnectionRef
	 */
	public void setConnection(IConnectionRef ref);

	/**
	 * complete method for querySpec: checks that correct
	 * descriptions were set, and completes the object
	 * @return the created IComponent if completed successfully, null otherwise
	 */	
	public IDSLQueryDefinition completeQuery();	
	
	/**
	 * add a parameter answer to the querySpec
	 * @param answer
	 */
	public void addParameterAnswer(Answer answer);

	/**
	 * add a QueryExecutionPlan (one per querySpec)
	 * (serial form for QEP will be saved and reloaded)
	 * @param qep
	 */
	public void setQueryExecutionPlan(QueryExecutionPlan qep);
}
