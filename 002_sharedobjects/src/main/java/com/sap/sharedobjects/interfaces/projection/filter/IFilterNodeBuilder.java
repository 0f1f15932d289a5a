/*
 * Builds a filter node by adding child items, then completing it.
 */
package com.sap.sharedobjects.interfaces.projection.filter;

public interface IFilterNodeBuilder
{
	public void addChild(IFilterItem child);

	public IFilterNode complete();
}
