/*
 * Holds one layout cell: an optional local identifier, expression and style reference, column and
 * row spans, grid coordinates and a content type. Builders and updaters in this package set values
 * through the protected setters, and the public getters expose them read-only through ILayoutCell.
 * serialize wraps the content in a cell element, while doSerialize writes only the content so an
 * enclosing component can inline it. createFromSerialForm reads the content back, treating missing
 * span and content-type attributes as their defaults.
 */
package com.sap.sharedobjects.component.generic.impl;

import com.sap.sharedobjects.component.generic.ILayoutCell;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.enums.ContentType;
import com.sap.sharedobjects.model.ExpressionRef;
import com.sap.sharedobjects.model.LocalIndex;
import com.sap.sharedobjects.model.StyleRef;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

public class LayoutCell implements ILayoutCell
{
	/**
	 * Null for cells made by the no-argument constructor until readV1 sets it; doSerialize writes
	 * it only when present.
	 */
	private ILocalIdentifier m_localId = null;
	private IExpressionRef m_exprRef = null;
	private IStyleRef m_styleRef = null;
	/**
	 * Both spans default to 1, and no setter checks their range.
	 */
	private int m_colSpan = 1, m_rowSpan = 1;
	/**
	 * Column and row both stay -1 until setCoords is called.
	 */
	private int m_wobCol = -1;
	private int m_wobRow = -1;
	/**
	 * PLAINTEXT is the default both here and when the attribute is missing or empty on read.
	 */
	private ContentType m_contenttype = ContentType.PLAINTEXT;
	
	public static final String tagName = "cell";
	private static final String attColSpan = "colspan";
	private static final String attRowSpan = "rowspan";
	private static final String attContentType = "contenttype";
	
	protected LayoutCell()
	{
		
	}
	
	protected LayoutCell(ILocalIdentifier id)
	{
		// Checked only when assertions are enabled; otherwise a null id is kept and simply not
		// serialized.
		assert(id != null);
		m_localId = id;
	}
	
	protected void setCoords(int col, int row)
	{
		m_wobCol = col;
		m_wobRow = row;
	}
	
	protected void setColSpan(int size)
	{
		m_colSpan = size;
	}
	
	protected void setRowSpan(int size)
	{
		m_rowSpan = size;
	}	
	
	protected void setExpression(IExpressionRef expr)
	{
		m_exprRef = expr;
	}
	
	protected void setStyle(IStyleRef style)
	{
		m_styleRef = style;
	}
	
	protected void setContentType(ContentType type)
	{
		m_contenttype = type;
	}
		
	@Override
	public ILocalIdentifier getID() {
		return m_localId;
	}

	@Override
	public boolean checkIntegrity()
	{
		return true;
	}
	
	@Override
	public int getColSpan()
	{
		return m_colSpan;
	}
	
	@Override
	public int getRowSpan()
	{
		return m_rowSpan;
	}	
	
	@Override
	public int getCol()
	{
		return m_wobCol;
	}
	
	@Override
	public int getRow()
	{
		return m_wobRow;
	}
	
	@Override
	public IStyleRef getStyle()
	{
		return m_styleRef;
	}
	
	@Override
	public IExpressionRef getExpression()
	{
		return m_exprRef;
	}

	@Override
	public IExpressionDescription getExpressionDescription() {
		
		// Returns null when no expression is set instead of failing.
		if ( m_exprRef != null ) {
			return m_exprRef.getDescription();
		}
		return null;
	}

	@Override
	public ContentType getContentType() {
		return m_contenttype;
	}

	
	public void serialize(XMLWriter writer) {
		writer.startTag(tagName);
		{
			doSerialize(writer);
		}
		writer.endTag(tagName);
	}

	protected void doSerialize(XMLWriter writer) {
		if (m_localId != null) {
			m_localId.serialize(writer);
		}
		
		// with default values if attribute matches specified default value is not written.
		writer.attributeWithDefaultValue(attColSpan, m_colSpan, 1);
		// Example: colspan 2, rowspan 1 and PLAINTEXT write only colspan=2; readV1 then restores
		// rowspan and the content type from their defaults.
		writer.attributeWithDefaultValue(attRowSpan, m_rowSpan, 1);
		writer.attributeWithDefaultValue(attContentType, m_contenttype.toString(), ContentType.PLAINTEXT.toString());
		
		
		if (m_styleRef != null) {
			m_styleRef.serializeRef(writer);
		}
		if (m_exprRef != null) {
			m_exprRef.serializeRef(writer);
		}
	}
	
	private void deserialize(IDefinition def, XMLReader reader, XMLElement element, Version version) {
		// Major 1 with any minor goes to readV1; other majors throw a load exception.
		switch (version.major()) {
			case 1:
				readV1(def, reader, element, version);
				break;
			default:
				throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
	}
	
	private final void readV1(IDefinition def, XMLReader reader, XMLElement elem, Version version) {
		
		// All three refs are read from this element, matching doSerialize, which wrote them into
		// whichever element encloses the cell content.
		m_localId = LocalIndex.createFromSerialForm(reader, elem);
		m_exprRef = ExpressionRef.createFromSerialForm(def, reader, elem);
		m_styleRef = StyleRef.createFromSerialForm(def, reader, elem);
		
		// Missing span attributes fall back to 1, the same value doSerialize leaves out.
		m_colSpan = reader.getAttribute(elem, attColSpan, 1);
		m_rowSpan = reader.getAttribute(elem, attRowSpan, 1);
		
		String ct = reader.getAttribute(elem, attContentType);
		// An empty value, as when the attribute was omitted for PLAINTEXT, maps back to PLAINTEXT.
		if ( ct.length() != 0 ) {
			m_contenttype = ContentType.fromString(ct);
		} else {
			m_contenttype = ContentType.PLAINTEXT;
		}
	}
	
	public static LayoutCell createFromSerialForm(IDefinition def, XMLReader reader, XMLElement element, Version version) {
		// Uses the no-argument constructor, so the id comes only from the serialized form.
		LayoutCell obj = new LayoutCell();
		obj.deserialize(def, reader,  element,  version);
		return obj;
	}

}
