/*
 * Common base of filter nodes and conditions: each item reports its kind, checks its own integrity
 * and serializes itself.
 */
package com.sap.sharedobjects.interfaces.projection.filter;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.model.serial.ISerializer;

/**
 * Filter node or filter condition
 *
 */
public interface IFilterItem extends ICheckIntegrity, ISerializer
{
	public EItemType getType();
}
