package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.component.IComponentBuilder;

/**
 * Describes a generic table to be build
 * 
 */
public interface IGenericTableBuilder extends IComponentBuilder, ILayoutStyleBuilder {
	/**
	 * Each call returns a builder for one more zone of the table.
	 */
	public ILayoutZoneBuilder createZoneBuilder();

}
