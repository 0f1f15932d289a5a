/*
 * Producer-side resources for WebI content. Objects and formulas are registered against content
 * builders, a target content builder can be set or cleared, and variables and links are added.
 * SL-specific resources are reached through a nested producer, and complete returns an
 * IDefinition.
 */
package com.sap.sharedobjects.webi.specificcontent;

import com.sap.sharedobjects.component.webi.ISOFormula;
import com.sap.sharedobjects.component.webi.IWebIFormula;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.webi.consumer.metadata.WebINativeVariables;
import com.sap.sl.dictionary.Link;
import com.sap.sl.dictionary.Variable;

public interface IWebIResourcesProducer extends IResourcesProducer
{
	IExpressionRef registerObject(String key, IContentBuilder contentBuilder);
	ISOFormula registerFormula(IWebIFormula formula);
	ISOFormula registerFormula(IWebIFormula formula, IContentBuilder definition);

	void setTargetContent(IContentBuilder contentBuilder);

	ISLResourcesProducer getSLResourcesProducer();
	WebINativeVariables getVariablesContent();
	void clearTargetContent();

	void addVariables();	
	void addVariable(Variable var);
	void addLink(Link link);

	IDefinition complete();

}
