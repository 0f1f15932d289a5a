/*
 * Builds one LayoutZone inside a GenericTable. A zone with a factory-issued local id is attached
 * at construction, and the setters pass type, style, zone reference and minimum coordinates
 * through to it. createRow starts row builders that add their rows to this zone, and on completion
 * cell coordinates are placed before the zone is added to the table.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.component.generic.ILayoutRowBuilder;
import com.sap.sharedobjects.component.generic.ILayoutZone;
import com.sap.sharedobjects.component.generic.ILayoutZoneBuilder;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.LayoutZoneType;
import com.sap.sharedobjects.model.layout.Builder;

public class LayoutZoneBuilder extends Builder<LayoutZone, ILayoutZone>
		implements ILayoutZoneBuilder {

	private GenericTable m_table = null;

	protected LayoutZoneBuilder(Builder<?, ?> parent, GenericTable table) {
		super(parent);
		m_table = table;
		attachObject(new LayoutZone(getFactory().createLID()));
	}

	@Override
	public void innerComplete() {
		// Placement runs before the table receives the zone; its boolean result is not checked
		// here.
		getObject().updateCellsCoords();
		m_table.addZone(getObject());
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

	public void setType(LayoutZoneType type) {
		getObject().setType(type);
	}

	/**
	 * Returns the reference created by the factory, which is what the zone stores, not the
	 * argument passed in.
	 */
	public IZoneDescRef setZone(IZoneDescRef zoneRef) {
		IZoneDescRef ref = getFactory().createZone(zoneRef);
		getObject().setZone(ref);
		return ref;
	}

	public IZoneDescRef getZone() {
		return getObject().getZone();
	}

	public void setMinCoords(int x, int y) {
		getObject().setMinCoords(x, y);
	}

	public ILayoutRowBuilder createRow() {
		return new LayoutRowBuilder(this, getObject());
	}
}
