/*
 * Builds one cell for a row. The constructor creates the cell with a fresh identifier from the
 * factory, the setters fill it, and innerComplete appends it to the row. Styles and expressions
 * pass through the factory before they are stored, while content type and spans are set directly.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.component.generic.ILayoutCell;
import com.sap.sharedobjects.component.generic.ILayoutCellBuilder;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.enums.ContentType;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.model.layout.Builder;

public class LayoutCellBuilder extends Builder<LayoutCell, ILayoutCell> implements ILayoutCellBuilder
{
	/**
	 * Target row; the cell joins it only in innerComplete, not at construction.
	 */
	private LayoutRow m_row;
	
	protected LayoutCellBuilder(Builder<?, ?> parent, LayoutRow row) {
		super(parent);
		m_row = row;
		// Each builder creates its own cell with a new identifier; the cell is attached here and
		// only added to the row later, in innerComplete.
		attachObject(new LayoutCell(getFactory().createLID()));
	}

	@Override
	public void innerComplete() {
		// Appends at the end of the row, so cells keep the order in which their builders complete.
		m_row.addCell(getObject());
	}

	@Override
	public void setStyle(IStyleDescription desc) {
		IStyleRef ref = getFactory().createStyle(desc);
		// Stores the factory's ref rather than the argument, so the cell always holds a
		// factory-made reference.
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
	public void setExpression(IExpressionDescription desc) {
		IExpressionRef ref = getFactory().createExpression(desc);
		getObject().setExpression(ref);
	}

	@Override
	public void setExpression(IExpressionRef expr) {
		IExpressionRef ref = getFactory().createExpression(expr);
		getObject().setExpression(ref);
	}
	
	/**
	 * Set expression
	 * @param label text of expression
	 */
	public void setExpression(String label) {
		// Same route as the free-cell builder: the text becomes a string value, then a
		// description, and then goes through createExpression via the description overload.
		IContentBuilder factory = getFactory();
		IExpressionValue value = factory.createStringValue(label);
		IExpressionDescription exprDesc = factory.createExpression(value);
		setExpression(exprDesc);
	}
	
	@Override
	public IExpressionRef getExpression() {
		return getObject().getExpression();
	}
	
	@Override
	public void setContentType(ContentType type) {
		getObject().setContentType(type);
	}

	@Override
	public void setColSpan(int size) {
		// No check on size; the value is stored as given and later written only when it differs
		// from 1.
		getObject().setColSpan(size);
	}

	@Override
	public void setRowSpan(int size) {
		getObject().setRowSpan(size);
	}
	
}
