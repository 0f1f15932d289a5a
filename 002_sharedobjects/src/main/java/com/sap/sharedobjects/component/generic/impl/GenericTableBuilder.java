/*
 * Builds a GenericTable. Style settings pass through the content factory before they are stored on
 * the table, and zone builders are created against this builder and the table. innerComplete
 * returns the finished table to the factory.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.generic.IGenericTableBuilder;
import com.sap.sharedobjects.component.generic.ILayoutZoneBuilder;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.model.layout.Builder;

public class GenericTableBuilder extends Builder<GenericTable, IComponent> implements IGenericTableBuilder {

	GenericTableBuilder(IContentBuilder factory, GenericTable obj) {
		super(factory, obj);
	}

	@Override
	public void innerComplete() {
		getFactory().completeComponent(this, getObject());
	}

	@Override
	public void setStyle(IStyleDescription desc) {
		IStyleRef ref = getFactory().createStyle(desc);
		getObject().setStyle(ref);
	}

	@Override
	public void setStyle(IStyleRef style) {
		IStyleRef ref = getFactory().createStyle(style);
		getObject().setStyle(ref);
	}

	@Override
	public IStyleRef getStyle() {
		return getObject().getStyle();
	}

	@Override
	public ILayoutZoneBuilder createZoneBuilder() {
		return new LayoutZoneBuilder(this, getObject());
	}


}
