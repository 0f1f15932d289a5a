/*
 * Builds one layout row for a zone. The constructor attaches a fresh LayoutRow, the setters store
 * factory-created style references on it, and createCell starts a cell builder for that row; on
 * completion the row is handed to the owning zone.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.component.generic.ILayoutCellBuilder;
import com.sap.sharedobjects.component.generic.ILayoutRow;
import com.sap.sharedobjects.component.generic.ILayoutRowBuilder;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.model.layout.Builder;

public class LayoutRowBuilder extends Builder<LayoutRow, ILayoutRow> implements
        ILayoutRowBuilder {

	private LayoutZone m_zone;

	protected LayoutRowBuilder(Builder<?, ?> parent, LayoutZone zone) {
		super(parent);
		m_zone = zone;
		attachObject(new LayoutRow());
	}

	@Override
	public void innerComplete() {
		// Adding through the zone also feeds this row's cells to the zone's slicer.
		m_zone.addRow(getObject());
	}

	public void setStyle(IStyleDescription desc) {
		IStyleRef ref = getFactory().createStyle(desc);
		getObject().setStyle(ref);
	}

	public void setStyle(IStyleRef style) {
		IStyleRef ref = getFactory().createStyle(style);
		getObject().setStyle(ref);
	}

	public IStyleRef getStyle() {
		return getObject().getStyle();
	}

	public ILayoutCellBuilder createCell() {
		return new LayoutCellBuilder(this, getObject());
	}
}
