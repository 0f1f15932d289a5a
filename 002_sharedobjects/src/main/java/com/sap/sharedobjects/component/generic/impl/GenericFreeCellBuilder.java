/*
 * Fills a GenericFreeCell while content is being built. Styles, expressions and zones pass through
 * the content factory before they are stored, while content type is set on the cell directly.
 * Style is stored through the component's accessors, and expression and content type go on its
 * inner LayoutCell. innerComplete hands the finished component back to the factory.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.generic.IGenericFreeCellBuilder;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.ContentType;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.model.layout.Builder;

public class GenericFreeCellBuilder extends Builder<GenericFreeCell, IComponent> implements IGenericFreeCellBuilder {

	GenericFreeCellBuilder(IContentBuilder factory, GenericFreeCell obj) {
		super(factory, obj);
	}

	@Override
	public void innerComplete() {
		getFactory().completeComponent(this, getObject());
	}

	@Override
	public void setStyle(IStyleDescription desc) {
		// Stores the reference the factory returns, not the argument, so the cell always holds a
		// factory-made ref.
		IStyleRef ref = getFactory().createStyle(desc);
		getObject().setStyle(ref);
	}

	@Override
	public void setStyle(IStyleRef style) {
		// Same route as the description overload: the given ref is passed through the factory and
		// the result is what gets stored.
		IStyleRef ref = getFactory().createStyle(style);
		getObject().setStyle(ref);
	}

	@Override
	public IStyleRef getStyle() {
		return getObject().getStyle();
	}

	private LayoutCell getCell() {
		return getObject()._getLayoutCell();
	}
	
	@Override
	public void setExpression(IExpressionDescription desc) {
		IExpressionRef ref = getFactory().createExpression(desc);
		getCell().setExpression(ref);
	}

	@Override
	public void setExpression(IExpressionRef expr) {
		IExpressionRef ref = getFactory().createExpression(expr);
		getCell().setExpression(ref);
	}
	
	/**
	 * Set expression
	 * @param label text of expression
	 */
	public void setExpression(String label) {
		IContentBuilder factory = getFactory();
		// Wraps the text as a string value and turns it into an expression description. It then
		// reuses the description overload, so the text also passes through createExpression before
		// it reaches the cell.
		IExpressionValue value = factory.createStringValue(label);
		IExpressionDescription exprDesc = factory.createExpression(value);
		setExpression(exprDesc);
	}
	
	@Override
	public IExpressionRef getExpression() {
		return getCell().getExpression();
	}
	
	@Override
	public void setContentType(ContentType type) {
		// Bypasses the factory; the value is written straight onto the inner cell.
		getCell().setContentType(type);
	}

	@Override
	public IZoneDescRef setZone(IZoneDescRef zone) {
		// Returns the factory's ref so callers keep working with the same object the component
		// stores.
		IZoneDescRef ref = getFactory().createZone(zone);
		getObject().setZone(ref);
		return ref;
	}

	@Override
	public IZoneDescRef getZone() {
		return getObject().getZone();
	}

}
