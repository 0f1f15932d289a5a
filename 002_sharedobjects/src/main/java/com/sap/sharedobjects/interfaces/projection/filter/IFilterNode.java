/*
 * An inner filter item that combines its child items with one logical operator and gives indexed
 * access to them.
 */
package com.sap.sharedobjects.interfaces.projection.filter;

import java.util.Collection;

public interface IFilterNode extends IFilterItem
{
	public ENodeOperator getOperator();

	public Collection<IFilterItem> getChildren();

	public int getChildCount();

	public IFilterItem getChild(int iChild);
}
