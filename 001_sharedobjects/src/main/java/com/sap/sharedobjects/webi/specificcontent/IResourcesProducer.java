/*
 * Shared producer-side contract: solved expressions are registered and looked up by string key,
 * and the wrapped document is exposed.
 */
package com.sap.sharedobjects.webi.specificcontent;

import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;

public interface IResourcesProducer
{
	public abstract void registerSolvedObject(String key, IExpressionRef expression);

	public abstract IExpressionRef getSolvedObject(String key);
	public abstract WebIDocWrapper getDocumentWrapper();
}
