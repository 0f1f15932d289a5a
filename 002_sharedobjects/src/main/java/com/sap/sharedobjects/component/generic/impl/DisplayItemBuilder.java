/*
 * Builds one DisplayItem for a GenericDisplay: the constructor attaches a new item with the given
 * index, the setters forward to that item, and innerComplete appends the finished item to the
 * display.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.component.generic.IDisplayItem;
import com.sap.sharedobjects.component.generic.IDisplayItemBuilder;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.model.layout.Builder;

public class DisplayItemBuilder extends Builder<DisplayItem, IDisplayItem> implements IDisplayItemBuilder {
	private GenericDisplay m_display = null;

	protected DisplayItemBuilder(Builder<?, ?> parent, GenericDisplay display, int id) {
		super(parent);
		m_display = display;
		attachObject(new DisplayItem(id));
	}

	@Override
	public void innerComplete() {
		m_display.addItem(getObject());
	}

	@Override
	public int getIndex() {
		return getObject().getIndex();
	}

	@Override
	public void setLayout(IBag bag) {
		getObject().setLayoutId(bag.getID());
	}

	@Override
	public void setCoords(int cx, int cy) {
		// Plain integers become absolute Coord offsets with no origin element.
		getObject().setCoords(new Coord(cx), new Coord(cy));
	}

	@Override
	public void setCoords(Coord cx, Coord cy) {
		getObject().setCoords(cx, cy);
	}

}
