/*
 * Builds a GenericDisplay by handing out one item builder per item and passing the display to the
 * content factory's completeComponent when it completes.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.generic.IDisplayItemBuilder;
import com.sap.sharedobjects.component.generic.IGenericDisplayBuilder;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.model.layout.Builder;

public class GenericDisplayBuilder extends Builder<GenericDisplay, IComponent> implements IGenericDisplayBuilder {
	/**
	 * Counter for item indexes: the first item builder gets 0 and the next gets 1, so indexes are
	 * unique within one builder.
	 */
	private int m_nextId = 0;

	GenericDisplayBuilder(IContentBuilder factory, GenericDisplay obj) {
		super(factory, obj);
	}

	@Override
	public void innerComplete() {
		getFactory().completeComponent(this, getObject());
	}

	@Override
	public IDisplayItemBuilder createItemBuilder() {
		return new DisplayItemBuilder(this, getObject(), m_nextId++);
	}
}
