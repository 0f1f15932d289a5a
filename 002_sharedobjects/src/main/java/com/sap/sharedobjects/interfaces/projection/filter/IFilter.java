/*
 * A filter transform that can write itself as XML and exposes its single root item.
 */
package com.sap.sharedobjects.interfaces.projection.filter;

import com.sap.sharedobjects.component.transformation.ITransform;
import com.sap.sharedobjects.model.serial.ISerializer;

public interface IFilter extends ISerializer, ITransform
{
	public IFilterItem getRoot();
}
