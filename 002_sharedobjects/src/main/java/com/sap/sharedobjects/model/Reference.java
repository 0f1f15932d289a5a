package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IObjectWithId;
import com.sap.sharedobjects.interfaces.IReference;
import com.sap.sharedobjects.model.serial.ISerializerWithID;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for IReference implementations.
 * This class handles the containing definition, the local index, the builtin attribute and the default source.
 *
 */
public abstract class Reference implements IReference, IObjectWithId {
  // the definition containing the currently handled object
  private IDefinition m_definition = null;
  
  // the local ID of the handled object in its containing definition.
  private ILocalIdentifier m_localId = null;
  
  // The default source of the imported object referenced by this reference.
  // This member is typically non-null only for a 'standalone' object (i.e. with no associated definition).
  private IGlobalIdentifier m_srcId = null;
  
  // whether the object is defined in THIS assembly (false) or in the containing definition (true).
  private boolean m_bBuiltIn = false;
  
  /**
   * The local ID stays null, so the reference is invalid until deserializeRef or
   * builtInFromSerialForm sets one.
   */
  protected Reference(IDefinition def) {
    m_definition = def;
  }
  
  protected Reference(IDefinition def, ILocalIdentifier id) {
    this(def);
    m_localId = id;
  }

  /**
   * return whether this reference is valid or not.
   * In the current implementation, a reference is valid if it contains a non-null local identifier.
   * @return true if the reference is valid.
   */
  public boolean isValid() {
    return m_localId != null;
  }
  
  public void setDefaultSource(IGlobalIdentifier src) {
    m_srcId = src;
    // A non-null source marks the reference as imported, and null makes it built-in.
    m_bBuiltIn = (src == null);
  }
  
  public void forceImported(boolean bImported)
  {
    // Only the built-in flag changes. m_srcId keeps whatever setDefaultSource stored.
    m_bBuiltIn = !bImported;
  }
  
  @Override
  public Object queryInterface(Class<?> interfaceName) {
    if (interfaceName == IReference.class)
      return this;
    // Subclasses answer their own interface first and then delegate here. Anything but IReference
    // yields null.
    return null;
  }
  
  @Override
  public ILocalIdentifier getID() {
    return m_localId;
  }
  
  @Override
  public IDefinition getDefinition() {
    return m_definition;
  }
  
  @Override
  public IGlobalIdentifier getGID() {
    // A new identifier is built on every call from the definition's ID and the local ID, so the
    // definition must be non-null.
    return new GlobalIdentifier(getDefinition().getID(), m_localId);
  }
  
  @Override
  public boolean isImported() {
    return !m_bBuiltIn;
  }
  
  @Override
  public boolean isBuiltIn() {
    return m_bBuiltIn;
  }

  @Override
  public IGlobalIdentifier getDefaultSource() {
    return m_srcId;
  }

  /**
   * Gets the name of the attribute to hold the reference's object index.
   * @return the object name.
   */
  protected abstract String getAttName();

  /**
   * Retrieves an object implementing ISerializerWithID, which can be used to serialize/deserialize the descriptor.
   * @return the serializer for the current reference.
   */
  protected abstract ISerializerWithID getSerializer();
  
  public JSONObject toJSON(JSONObject object) throws JSONException {
    return toJSON(object, null);
  }
  
  public JSONObject toJSON(JSONObject object, String propertyName) throws JSONException {
    // Without a property name, the subclass attribute name is used, for example "param_id" for
    // ParameterRef.
    if (propertyName == null)
      propertyName = getAttName();
    // An invalid reference writes nothing and returns the object unchanged. The cast requires the
    // local ID to be a LocalIndex.
    if (isValid())
      ((LocalIndex)m_localId).toJSON(object, propertyName);
    return object;
  }
  
  public void serializeRef(XMLWriter writer) {
    serializeRef(writer, null);
  }
  
  public void serializeRef(XMLWriter writer, String propertyName)
  {
    if (propertyName == null)
      propertyName = getAttName();
    // The same rule as toJSON applies: nothing is written without a local ID.
    if (isValid())
      ((LocalIndex)m_localId).serialize(writer, propertyName);
  }
  
  /**
   * Deserializes the common parts of a descriptor Reference - this actually stand for the index to the referenced object.
   * A "valid" reference can be instantiated, or the identifier can be null.
   * @param reader - the XMLReader
   * @param element - the type-specific reference element. Must have an attribute whose name is given by getAttName().
   */
  public void deserializeRef(XMLReader reader, XMLElement element) {
    deserializeRef(reader, element, null);
  }
  
  /**
   * Deserializes the common parts of a descriptor Reference - this actually stand for the index to the referenced object.
   * A "valid" reference can be instantiated, or the identifier can be null.
   * @param reader - the XMLReader
   * @param element - the type-specific reference element. Must have an attribute whose name is given by getAttName().
   * @param propertyName - the name of the attribute holding the object
   */
  public void deserializeRef(XMLReader reader, XMLElement element, String propertyName) {
    if (propertyName == null)
      propertyName = getAttName();
    // retrieve the identifier
    m_localId = LocalIndex.createFromSerialForm(reader, element, propertyName);
  }
  
  public void deserializeRef(JSONObject element) throws JSONException {
    deserializeRef(element, null);
  }
  
  public void deserializeRef(JSONObject element, String propertyName) throws JSONException {
    if (propertyName == null)
      propertyName = getAttName();
    // retrieve the identifier
    m_localId = LocalIndex.createFromSerialForm(element, propertyName);
  }
  
  public void serializeDesc(XMLWriter writer) {
    ISerializerWithID descriptor = getSerializer();
    // A reference without a descriptor, such as a stand-alone ParameterRef with no description,
    // writes nothing.
    if (descriptor != null)
      descriptor.serialize(writer, m_localId, null);
  }

  /**
   * Creates a reference based on its serial form. The returned object is a "valid" reference, registering a built-in object within the containing definition.
   * <p>Note that at that time, we neither know whether it refers to actually builtIn objects or imported ones.
   * @param def - the containing definition
   * @param reader - the XML reader
   * @param element - the XML element holding the object to be deserialized, and used as the object index marker
   * @param version - the XML version
   * @return the built-in reference, or null if the element name is not a known description tag
   */
  public static IReference builtInFromSerialForm(IDefinition def, XMLReader reader, XMLElement element, Version version) {
    String name = element.getName();
    
    if (name == null)
      return null;
    
    Reference obj = null;
    // The index is read from the element itself, before the type-specific parsing. Below, it
    // overrides any ID the factory may have set.
    LocalIndex tmpIndex = LocalIndex.createFromSerialForm(reader, element);

    if (name.equals(ExpressionRef.getDescriptionTagName())) {
      obj = (Reference) ExpressionRef.createFromSerialForm(version, def, reader, element);
    } else if (name.equals(StyleRef.getDescriptionTagName())) {
      obj = (Reference) StyleRef.createFromSerialForm(def, reader, element, version);
    } else if (name.equals(ConnectionRef.getDescriptionTagName())) {
      obj = (Reference) ConnectionRef.createFromSerialForm(def, reader, element, version);
    } else if (name.equals(ZoneRef.getDescriptionTagName())) {
      obj = (Reference) ZoneRef.createFromSerialForm(def, reader, element, version);
    } else if (name.equals(ParameterRef.getDescriptionTagName())) {
      obj = (Reference) ParameterRef.createFromSerialForm(def, reader, element, version);
    }
    
    // For an unknown tag, obj stays null and the index read above is discarded.
    if (obj != null) {
      obj.m_localId = tmpIndex;
      // The result is forced to built-in whatever the factory set. The default source is not
      // touched.
      obj.m_bBuiltIn = true;
    }
    return obj;
  }
  
  @Override
  public String toString() {
    // Both the definition and the local ID must be non-null here.
    String label = "(" + m_definition.toString() + ", LocalID=" + m_localId.toString() + ")";
    return label;
  }
}
