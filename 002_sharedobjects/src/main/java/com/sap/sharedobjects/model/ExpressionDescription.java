/*
 * Describes one expression of a definition and reads or writes it as an "expression" XML element.
 * The description holds a name, datatype, qualification, description text, associated dimension,
 * key, an optional constant value and free-form string properties. Values enter either through the
 * constructors and setters or through createFromSerialForm, which builds an empty instance and
 * fills it through readV1 for major version 1. A constant expression carries an IExpressionValue,
 * and createValueAccessor wraps that value in a one-instance accessor. serialize writes the
 * attributes first, then the value's own serial form, then one property child per map entry.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IValueAccessor;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IExpressionValueNumeric;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.model.projection.ExpressionValue;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.ISerializerWithID;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ExpressionDescription implements IExpressionDescription, ISerializer, ISerializerWithID {
	private String                 m_name;
	/**
	 * Defaults to UNKNOWN until a constructor, setter or readV1 sets it; serialize calls toSerial
	 * on it, so it must not be set to null.
	 */
	private ExpressionDatatype     m_datatype        = ExpressionDatatype.UNKNOWN;
	private ExpressionQualification m_qualification   = ExpressionQualification.UNKNOWN;
	private String                 m_description;
	private String                 m_associatedDimension;
	private String                 m_key;
	private IExpressionValue       m_value           = null;
	/**
	 * Free-form string properties; put replaces an existing key, so each key holds only one value.
	 */
	private Map<String,String>     m_props           = new HashMap<String,String>();

	/**
	 * Used only by createFromSerialForm, which fills the fields from XML.
	 */
	private ExpressionDescription() { }
	public ExpressionDescription(String _name,ExpressionDatatype _datatype,ExpressionQualification _qualification,String _associatedDimension) {
		this.m_name        = _name;
		this.m_datatype      = _datatype;
		this.m_qualification = _qualification;
		this.m_associatedDimension = _associatedDimension;
	}
	/**
	 * Wraps a ready value as an unnamed CONSTANT expression whose datatype is taken from the
	 * value, so val must not be null.
	 */
	public ExpressionDescription(IExpressionValue val) {
		m_name = "";
		m_datatype = val.getDatatype();
		m_qualification = ExpressionQualification.CONSTANT;
		m_value = val;
		m_associatedDimension = null;
	}

	public void setDatatype(ExpressionDatatype dt) {
		m_datatype = dt;
	}
	public void setQualification(ExpressionQualification qual) {
		m_qualification = qual;
	}
	public void setName(String value) {
		m_name = value;
	}
	public void setDescription(String value) {
		m_description = value;
	}
	public void setAssociatedDimension(String associatedDimension) {
		m_associatedDimension = associatedDimension;
	}
	public void setKey(String value) {
		m_key = value;
	}
	public void addProperty(String property,String value) {
		m_props.put(property, value);
	}
	@Override
	public String getName() {
		return m_name;
	}
	@Override
	public ExpressionDatatype getDatatype() {
		return m_datatype;
	}
	@Override
	public ExpressionQualification getQualification() {
		return m_qualification;
	}
	@Override
	public String getDescription() {
		return m_description;
	}
	@Override
	public String getAssociatedDimension() {
		return m_associatedDimension;
	}
	@Override
	public String getKey() {
		return m_key;
	}
	public IExpressionValue getValue() {
		return m_value;
	}
	/**
	 * Scans the keys linearly and returns the value of the first key equal to propertyName; an
	 * absent key or a null propertyName gives null.
	 */
	@Override
	public String getProperty(String propertyName) {
		Set<String> keys = m_props.keySet();
		for(String key:keys) {
			if( key.equals(propertyName) ) {
				return m_props.get(key);
			}
		}
		
		return null;
	}
	/**
	 * Presents a single constant as a column of exactly one instance: every index returns the same
	 * value, and there is no zone data or expression reference behind it.
	 */
	private class ConstantAccessor implements IValueAccessor  {
		private IExpressionValue m_value;
		protected ConstantAccessor(IExpressionValue value) {
			m_value = value;
		}
		@Override
		public IZoneData getZoneData() {
			return null;
		}
		@Override
		public int getInstanceCount() {
			return 1;
		}
		@Override
		public IExpressionValue getInstance(int pos) {
			return m_value;
		}
		@Override
		public IExpressionValue getIndexedInstance(int pos) {
			return  m_value;
		}
		@Override
		public IExpressionRef getExpression() {
			return null;
		}
		@Override
		public ExpressionDatatype getDatatype() {
			return m_value.getDatatype();
		}
		/**
		 * Packs the value into a one-element array whose type follows the datatype: NUMERIC gives
		 * a double[] holding getRawDouble(), and STRING gives a String[] holding the formatted
		 * text. Any other datatype throws RuntimeException. The NUMERIC case casts the value to
		 * IExpressionValueNumeric.
		 */
		@Override
		public Object getColumnData() {
			ExpressionDatatype dt = getDatatype();
			switch( dt ) {
			case NUMERIC:
				double[] array = new double[1];
				array[0] = ((IExpressionValueNumeric)m_value).getRawDouble(); 
				return array;		
				
			case STRING:
				String[] array2 = new String[1];
				array2[0] = m_value.getFormattedValue(); 
				return array2;
			default: throw new RuntimeException("Data type not implemented yet");
			}
		}
		
	};
	@Override
	public IValueAccessor createValueAccessor() {
		if( getValue() != null ) {
			return new ConstantAccessor(m_value);
		}
		
		return null;
	}
	
	
	
	
	/**
	 * XML names shared by serialize and readV1; renaming one breaks reading of data written
	 * earlier.
	 */
	private static final String tagName = "expression";
	private static final String attName = "name";
	private static final String attDesc = "description";
	private static final String attAssociatedDim = "associatedDimension";
	private static final String attQualif = "qualification";
	private static final String attDatatype = "datatype";
	private static final String attKey = "key";
	
	private static final String tagProperty = "property";
	private static final String attPropKey = "key";
	private static final String attPropValue = "value";
	
	public static String getTagName() {
		return tagName;
	}
	
	@Override
	public void serialize(XMLWriter writer) {
		// Writes the element without a local identifier.
		serialize(writer,null,null);
	}

	@Override
	public void serialize(XMLWriter writer,ILocalIdentifier id,String idTagName) {
		writer.startTag(tagName);
		
		if( id != null ) {
			if( idTagName == null || "".equals(idTagName) ) {
				((LocalIndex) id).serialize(writer);
			}
			else {
				((LocalIndex) id).serialize(writer,idTagName);
			}
		}
		writer.optionalAttribute(attName, getName());
		writer.optionalAttribute(attDatatype, getDatatype().toSerial());
		writer.optionalAttribute(attQualif, getQualification().toSerial());
		writer.optionalAttribute(attDesc, getDescription());
		writer.optionalAttribute(attAssociatedDim, getAssociatedDimension());
		writer.optionalAttribute(attKey, getKey());
		
		if( m_value != null ) {
			m_value.serialize(writer);
		}
		
		
		
		// Properties are written as one child per entry in HashMap iteration order, so their order
		// in the output is not fixed.
		Set<String> keys = m_props.keySet();
		for(String key:keys) {
			writer.startTag(tagProperty);
			writer.attribute(attPropKey, key);
			writer.attribute(attPropValue, m_props.get(key));
			writer.endTag(tagProperty);
		}
		
		writer.endTag(tagName);
	}
	private void deserialize(IDefinition def,XMLReader reader,XMLElement element,Version version) {
		// Only major version 1 is understood; any other major version raises a LoadException.
		switch( version.major() ) {
		case 1:
			readV1(def,reader,element,version);
			return;
		}
		throw SOException.make(SharedObjectMessageKeys.LoadException);
	}
	
	/**
	 * Datatype and qualification are mandatory attributes, and the rest may be absent. Children
	 * named "value" and "property" are read in any order, and other children are skipped. A value
	 * is allowed only for CONSTANT and only once, and a CONSTANT without a value fails after the
	 * loop. For example, a CONSTANT element with two value children throws "Too many values for
	 * constant" on the second one.
	 */
	private final void readV1(IDefinition def,XMLReader reader,XMLElement element,Version version) {
		this.m_name        = reader.getAttribute(element,attName);
		this.m_datatype    = ExpressionDatatype.fromSerial(reader.getMandatoryAttribute(element,attDatatype));
		this.m_qualification = ExpressionQualification.fromSerial(reader.getMandatoryAttribute(element,attQualif));
		this.m_description = reader.getAttribute(element,attDesc);
		this.m_associatedDimension = reader.getAttribute(element,attAssociatedDim);
		this.m_key = reader.getAttribute(element, attKey);
		
		boolean valueFound = false;
		
		XMLElement childExpression = reader.firstChild(element);
		while( childExpression != null ) {
			if( "value".equals(childExpression.getName()) ) {
				if( m_qualification != ExpressionQualification.CONSTANT) {
					throw new RuntimeException("Value is only for constants");
				}
				if( valueFound ) {
					throw new RuntimeException("Too many values for constant");
				}
				valueFound = true;
				// The value is parsed after m_datatype has been read, because that datatype is
				// passed in to tell ExpressionValue how to read it.
				m_value = ExpressionValue.createFromSerialForm(def, m_datatype, reader, childExpression, version);
			}
			else if( tagProperty.equals(childExpression.getName()) ) {
				String propKey   = reader.getAttribute(childExpression, attPropKey);
				String propValue = reader.getAttribute(childExpression, attPropValue);
				m_props.put(propKey, propValue);
			}
			
			childExpression = reader.nextSibling(childExpression);
		}
		
		if( m_qualification == ExpressionQualification.CONSTANT) {
			if( !valueFound ) {
				throw new RuntimeException("Missing value for constant");
			}
		}
	}

	/**
	 * Reading entry point: the private constructor plus deserialize give an instance filled from
	 * the element.
	 */
	public static ExpressionDescription createFromSerialForm(IDefinition def,XMLReader reader,XMLElement element,Version version) {
		ExpressionDescription obj = new ExpressionDescription();
		obj.deserialize(def,reader,element,version);
		return obj;
	}
}
