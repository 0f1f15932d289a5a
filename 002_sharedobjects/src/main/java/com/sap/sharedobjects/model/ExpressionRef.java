/*
 * Refers to an expression inside a definition by its local identifier. The reference either holds
 * the expression's description directly or looks it up lazily from the definition. One serial form
 * reads only an identifier attribute and returns the definition's already registered reference
 * when there is one. The other reads a full expression element into a new reference with an
 * embedded description.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.enums.ImportExportType;
import com.sap.sharedobjects.model.serial.ISerializerWithID;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;

public class ExpressionRef extends Reference implements IExpressionRef {
	/**
	 * Cached description; it is filled by setDescription, by the full-element factory, or on the
	 * first successful getDescription lookup.
	 */
	private IExpressionDescription m_expr = null;
	private static final String m_attName = "expr_id";

	private ExpressionRef(IDefinition def) {
		super(def);
	}
	public ExpressionRef(IDefinition def,ILocalIdentifier _id) {
		super(def,_id);
	}
	public void setDescription(IExpressionDescription desc) {
		m_expr = desc;
	}
	@Override
	public Object queryInterface(Class<?> interfaceName) {
		if( interfaceName == IExpressionRef.class ) {
			return this;
		}
		else {
			return super.queryInterface(interfaceName);
		}
	}
	@Override
	public ImportExportType getType() {
		return ImportExportType.EXPRESSION;
	}

	@Override
	public IExpressionDescription getDescription() {
		// On first use, asks the definition for the expression with this id and caches that
		// reference's description. If nothing is found, the field stays null and the lookup is
		// repeated on the next call.
		if( m_expr == null ) {
			IExpressionRef expr = getDefinition().findExpression(getID());
			if( expr != null ) {
				m_expr = expr.getDescription();
			}
		}
		
		return m_expr;
	}
	@Override
	public String getProperty(String propertyName) {
		IExpressionDescription desc = getDescription();
		if( desc != null) {
			return desc.getProperty(propertyName);
		}
		
		return null;
	}
	@Override
	protected String getAttName() {
		return m_attName;
	}
	@Override
	public String getTagName() {
		return getDescriptionTagName();
	}
	public static String getDescriptionTagName() {
		return ExpressionDescription.getTagName();
	}

	@Override
	protected ISerializerWithID getSerializer() {
		// Only a description already held in m_expr can be written; without one, null is returned.
		if( m_expr == null ) {
			return null;
		}
		return (ISerializerWithID) m_expr;
	}
	
	public static IExpressionRef createFromSerialForm(IDefinition def,XMLReader reader,XMLElement element) {
		return createFromSerialForm(def,reader,element,null); 
	}
    /**
     * Returns null if the identifier read is not valid. If the definition already has a reference
     * for that id, that reference is returned, so callers share one object per id; otherwise the
     * fresh reference is returned.
     */
    public static IExpressionRef createFromSerialForm(IDefinition def,XMLReader reader,XMLElement element,String attName) {
		ExpressionRef obj = new ExpressionRef(def);
		
		obj.deserializeRef(reader, element, attName);
		if( !obj.isValid() ) {
			return null;
		}
		
		IExpressionRef found = def.findExpression(obj.getID());
		if( found != null ) {
			return found;
		}
		return obj;
	}
    /**
     * Reads a complete expression element into a description held directly by a new reference.
     */
    public static Reference createFromSerialForm(Version version,IDefinition def,XMLReader reader,XMLElement element) {
		ExpressionRef obj = new ExpressionRef(def);
		obj.m_expr = ExpressionDescription.createFromSerialForm(def, reader, element, version);
		return obj;
	}

}
