package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IParameterDescription;
import com.sap.sharedobjects.interfaces.IParameterRef;
import com.sap.sharedobjects.interfaces.enums.ImportExportType;
import com.sap.sharedobjects.model.serial.ISerializerWithID;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reference to some parameter definition.
 *
 */
public class ParameterRef extends Reference implements IParameterRef {

  private IParameterDescription m_param = null;
  /**
   * Attribute name under which serializeRef and deserializeRef store the local ID, unless the
   * caller passes another property name.
   */
  private static final String m_attName = "param_id";
  
  /**
   * Creates an empty reference - without binding it to a definition or localId.
   * @param def - the containing definition
   */
  private ParameterRef(IDefinition def) {
    super(def);
  }
  
  /**
   * Creates a valid reference from the local ID and the containing definition.
   * @param def - the containing definition
   * @param _id - the local ID of the referenced parameter description
   */
  public ParameterRef(IDefinition def, ILocalIdentifier _id) {
    super(def, _id);
  }
  
  /**
   * Allows to switch a "stand-alone" reference to an object within a definition.
   * @param param - a valid parameter description.
   */
  public void setDescription(IParameterDescription param) {
    m_param = param;
  }
  
  @Override
  public Object queryInterface(Class<?> interfaceName) {
    // Only IParameterRef is answered here. IReference and anything else fall through to the base
    // class, which returns null for unknown interfaces.
    if (interfaceName == IParameterRef.class)
      return this;
    return super.queryInterface(interfaceName);
  }
  
  @Override
  public ImportExportType getType() {
    return ImportExportType.PARAMETER;
  }

  @Override
  public IParameterDescription getDescription() {
    // The description is resolved lazily from the containing definition by local ID and then
    // cached. When the definition has no such parameter, the field stays null and the lookup is
    // repeated on every call. This needs a non-null definition.
    if (m_param == null) { 
      IParameterRef existing = getDefinition().findParameter(getID());
      if (existing != null)
        m_param = existing.getDescription();
    }
    return m_param;
  }

  @Override
  protected String getAttName() {
    return m_attName;
  }

  @Override
  public String getTagName() {
    // the descriptor is serialized with an additional tag
    // to make a difference between a serialized reference to a definition owned parameter,
    // and a direct param description.
    return getDescriptionTagName();
  }
  
  /**
   * @return the tag name to use with the object's serial form when not serialized as part of a definition.
   */
  public static String getDescriptionTagName() {
    return ParameterDescription.getTagName();
  }


  @Override
  protected ISerializerWithID getSerializer() {
    // A stand-alone reference with no description attached has no serializer, so serializeDesc
    // writes nothing for it.
    if (m_param == null)
      return null;
    else
      return (ISerializerWithID)m_param;
  }

  /**
   * Creates a Parameter reference from its serial form.
   * If the parameter exist in the definition, returns a valid object, referencing the actual parameter existing in the definition.
   * Otherwise (i.e. the parameter is not declared in the definition), returns a "stand-alone" reference with, initially, no description attached.
   * <p>Note: when the parameter does not exist in the definition, there should be an attached description object in the XML.
   * This is not implemented by this API.
   * @param def - Definition in the definition where a parameter is to be searched.
   * @param reader - the XML reader
   * @param elem - the XML element corresponding to the reference to be loaded
   * @return a valid reference, or null if no identifier could be read from the XML element.
   */
  public static IParameterRef createFromSerialForm(IDefinition def, XMLReader reader, XMLElement elem) {
    ParameterRef obj = new ParameterRef(def);
    obj.deserializeRef(reader, elem);
    // No identifier could be read, so no reference is produced at all.
    if (!obj.isValid())
      return null;
    // The instance already registered in the definition wins, so all readers share one object and
    // the temporary one is dropped.
    IParameterRef found = def.findParameter(obj.getID());
    if (found != null)
      return found;
    else
      return obj;
  }
  
  /**
   * Creates a Parameter reference from its serial form.
   * If the parameter exist in the definition, returns a valid object, referencing the actual parameter existing in the definition.
   * Otherwise (i.e. the parameter is not declared in the definition), returns a "stand-alone" reference with, initially, no description attached.
   * <p>Note: when the parameter does not exist in the definition, there should be an attached description object in the JSON object.
   * This is not implemented by this API.
   * @param def - Definition in the definition where a parameter is to be searched.
   * @param elem - the JSON Object corresponding to the reference to be loaded
   * @return a valid reference, or null if no identifier could be read from the JSON object.
   */
  public static IParameterRef createFromSerialForm(IDefinition def, JSONObject elem) throws JSONException {
    ParameterRef obj = new ParameterRef(def);
    obj.deserializeRef(elem);
    if (!obj.isValid())
      return null;
    // The same rule as the XML variant applies: the definition's own instance is returned when it
    // exists.
    IParameterRef found = def.findParameter(obj.getID());
    if (found != null)
      return found;
    else
      return obj;
  }

  /**
   * Creates a reference from its serial form, using the legacy format using complete XML elements.
   * The read element contains the parameter description (even for in-definition parameters).
   * @param def - the definition containing some SO object
   * @param reader - the XMLReader
   * @param elem - the XML element corresponding to the SO object.
   * @param version - the xml schema version
   * @return a stand-alone reference containing a parameter description as read from the XML element.
   */
  public static Reference createFromSerialForm(IDefinition def, XMLReader reader, XMLElement elem, Version version) {
    ParameterRef obj = new ParameterRef(def);
    // The legacy element carries the full description. The local ID is not read here, so the
    // result stays invalid until a caller such as Reference.builtInFromSerialForm assigns it.
    obj.m_param = ParameterDescription.createFromSerialForm(def, reader, elem, version);
    return obj;
  }
}
