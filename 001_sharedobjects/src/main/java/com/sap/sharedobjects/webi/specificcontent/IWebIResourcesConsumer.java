/*
 * Consumer-side resources used while implanting shared objects into a WebI document. Solved
 * expressions are registered under string keys, and a reference can be checked for solved state or
 * mapped back to its key. A consumer adapter can be stored and read back per definition.
 * Expression references can be resolved to dictionary expressions or tokenized formulas, and token
 * solvers are obtained for a container definition within a bag.
 */
package com.sap.sharedobjects.webi.specificcontent;

import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionConsumer;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.webi.internal.ITokenSolver;
import com.sap.sl.dictionary.DictionaryExpression;

public interface IWebIResourcesConsumer
{
	public abstract void registerSolvedObject(String key, IExpressionRef expression);

	public abstract boolean isSolved(IExpressionRef ref);

	public abstract IDefinitionConsumer getDefinitionAdapter(IDefinition definition);

	public abstract void setDefinitionAdapter(IDefinition definition, IDefinitionConsumer adapter);

	public abstract String getSolvedKey(IExpressionRef expressionRef);

	public abstract DictionaryExpression findDictExpression(IExpressionRef expressionRef);

	public abstract ITokenSolver getTokenSolver(IDefinition containerDefinition, IBag bag);
	public abstract String getTokenizedFormula(IExpressionRef expressionRef);
	/**
	 * Resolution is offered either from an expression reference or from a global identifier, each
	 * within the given bag.
	 */
	public abstract IExpressionRef solveExpression(IExpressionRef ref, IBag bag);
	public abstract IExpressionRef solveExpression(IGlobalIdentifier gid, IBag bag);
}
