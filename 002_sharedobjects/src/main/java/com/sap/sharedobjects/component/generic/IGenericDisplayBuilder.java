/*
 * Component builder for a generic display that starts one item per createItemBuilder call.
 */
package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.component.IComponentBuilder;

public interface IGenericDisplayBuilder extends IComponentBuilder {
	public IDisplayItemBuilder createItemBuilder();
}
