package com.sap.sharedobjects.model;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.EParameterSourceKind;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IParameterSource;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.projection.filter.SOValue;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The value source for a parameter.
 * <p>There are two ways a parameter gets its values at "run-time".
 * <ul><li>The values are explicitly declared in the source itself.
 *     In this case, the parameter source contains a list of SOValue objects, and its kind is STATIC.</li>
 * <li>The values are filled by the filling of the source zone. In this case, the kind is DYNAMIC
 * and the parameter origin is not null.</li>
 * </ul>
 *
 */
public class ParameterSource implements IParameterSource {
  // the source kind
  private EParameterSourceKind m_kind;
  
  // the optional list of parameter values
  private Collection<SOValue> m_values = null;
  
  // the optional "origin zone", as a reference to a zone within the definition containing the filter expression.
  private ZoneExpressionRef m_origin = null;
  
  // Tags and attribute names to serialize the object.
  private static final String tagName = "source";
  private static final String attKind = "kind";
  private static final String tagOrigin = "origin";
  
  /**
   * Private constructor for the deserialization.
   */
  private ParameterSource() {
  }
  
  /**
   * Constructs an empty object.
   * @param kind the kind. Process origin when DYNAMIC, the values when STATIC.
   */
  public ParameterSource(EParameterSourceKind kind) {
    // Values and origin both start null. They are filled later by the setters or by addValue.
    this();
    m_kind = kind;
  }
  
  /**
   * Creates a parameter "origin" with a list of static values.
   * @param values a list of values.
   * @return a new parameter origin.
   */
  public static ParameterSource create(List<SOValue> values) {
    ParameterSource source = new ParameterSource(EParameterSourceKind.STATIC);
    source.setValues(values);
    return source;
  }
  
  /**
   * Adds a value to the parameter's "origin" source. Resets the m_origin member.
   * @param v the value to add to the origin.
   */
  public void addValue(SOValue v) {
    // Null values are ignored. The list is created only on the first real value, so getValues
    // returns null, not an empty collection, when nothing was added.
    if (v != null) {
      if (m_values == null)
        m_values = new ArrayList<SOValue>();
      m_values.add(v);
      // Values and origin are mutually exclusive, so adding a value drops any origin. The kind is
      // not changed.
      m_origin = null;
    }
  }
  
  /**
   * Sets the values of the parameter origin to a given list. Resets the m_origin member.
   * @param values the new values for the parameter.
   */
  public void setValues(List<SOValue> values) {
    // The caller's list is kept as is, not copied, so later addValue calls append to that same
    // list. Passing null clears the values.
    m_values = values;
    m_origin = null;
  }
  
  /**
   * Sets the origin zone for the parameter. Resets the m_values member.
   * @param origin the new origin zone for the parameter.
   */
  public void setOrigin(ZoneExpressionRef origin) {
    // Setting an origin, even a null one, discards all values.
    m_values = null;
    m_origin = origin;
  }
  
  @Override
  public EParameterSourceKind getKind(DefinitionType type) {
    // The definition type is ignored; the stored kind is returned for every type.
    return m_kind;
  }

  @Override
  public Collection<SOValue> getValues() {
    return m_values;
  }
  
  /**
   * Returns the tag name to use for the object's serial form.
   * @return the tag name.
   */
  public static final String getTagName() {
    return tagName;
  }
  
  public void serialize(XMLWriter writer) {
    serialize(writer, null, null);
  }

  public void serialize(XMLWriter writer, ILocalIdentifier id, String idTagName) {
    writer.startTag(tagName);
    // The identifier is optional. A null or empty idTagName falls back to the index's default
    // serial form. The cast requires a LocalIndex implementation.
    if (id != null)
      if (idTagName != null && !"".equals(idTagName))
        ((LocalIndex)id).serialize(writer, idTagName);
      else
        ((LocalIndex)id).serialize(writer);
    // m_kind must be set here. The private constructor leaves it unset until readV1 runs.
    writer.attribute(attKind, m_kind.toSerial());
    serializeValues(writer);
    writer.endTag(tagName);
  }

  /**
   * Serializes the values and the origin of the parameter source. If there are neither values nor origin, does nothing.
   * @param writer the XML writer
   */
  public void serializeValues(XMLWriter writer) {
    if (m_values != null) {
      for(SOValue value : m_values)
        value.serialize(writer);
    }
    if (m_origin != null) {
      writer.startTag(tagOrigin);
      m_origin.serialize(writer);
      writer.endTag(tagOrigin);
    }
  }

  private void deserialize(IDefinition def, XMLReader reader, XMLElement element, Version version) {
    // Only major version 1 is understood. Any other version aborts the load with LoadException.
    switch(version.major()) {
    case 1: 
      readV1(def, reader, element, version);
      break;
    default:
      throw SOException.make(SharedObjectMessageKeys.LoadException);
    }
  }
  
  private final void readV1(IDefinition def, XMLReader reader, XMLElement element, Version version) {
    m_kind = EParameterSourceKind.fromSerial(reader.getAttribute(element, attKind));

    // Children other than values and origin are skipped.
    for (XMLElement childValue = reader.firstChild(element); childValue != null; childValue = reader.nextSibling(childValue)) {
      String childName = childValue.getName();
      
      if (childName.equals(SOValue.getRootTagName())) {
        SOValue value = SOValue.create(reader, childValue);
        // addValue clears m_origin, so an origin element is kept only if no value element follows
        // it.
        addValue(value);
      } else if (childName.equals(tagOrigin))
        m_origin = ZoneExpressionRef.createFromSerialForm(def, reader, childValue);
    }
  }
  
  public static IParameterSource createFromSerialForm(IDefinition def, XMLReader reader, XMLElement element, Version version) {
    ParameterSource obj = new ParameterSource();
    obj.deserialize(def, reader, element, version);
    return obj;
  }
}
