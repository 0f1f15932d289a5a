/*
 * References a style through its "style_id" attribute and resolves the matching description lazily
 * through the owning definition. The XML and JSON factories read only the reference, return null
 * when it is not valid, and hand back a style already registered under the same id in preference
 * to the new object. The version-taking factory instead parses a full style element and attaches
 * it as the description. getSerializer exposes the attached description for writing, or null when
 * none is attached.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.enums.ImportExportType;
import com.sap.sharedobjects.model.serial.ISerializerWithID;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleRef extends Reference implements IStyleRef {
  // Reference attributes
  private IStyleDescription m_style = null;
  private static final String m_attName = "style_id";

  /**
   * Used only by the factories, which fill in the id from serialized data after construction.
   */
  private StyleRef(final IDefinition def) {
    super(def);
  }

  public StyleRef(final IDefinition def, final ILocalIdentifier _id) {
    super(def, _id);
  }

  public void setDescription(final IStyleDescription desc) {
    m_style = desc;
  }

  @Override
  public Object queryInterface(final Class<?> interfaceName) {
    if (interfaceName == IStyleRef.class) {
      return (IStyleRef) this;
    } else {
      return super.queryInterface(interfaceName);
    }
  }

  @Override
  public ImportExportType getType() {
    return ImportExportType.STYLE;
  }

  @Override
  public IStyleDescription getDescription() {
    // With no description attached, the definition is asked for the style registered under this id
    // and its description is cached; if none is found, null is returned and the lookup runs again
    // on the next call.
    if (m_style == null) {
      IStyleRef style = getDefinition().findStyle(getID());
      if (style != null) {
        m_style = style.getDescription();
      }
    }
    return m_style;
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
    return StyleDescription.getTagName();
  }

  @Override
  protected ISerializerWithID getSerializer() {
    // With no description attached there is nothing to write; otherwise the description must also
    // implement ISerializerWithID, as StyleDescription does.
    if (m_style == null) {
      return null;
    }

    return (ISerializerWithID) m_style;
  }

  public static IStyleRef createFromSerialForm(final IDefinition def, final XMLReader reader, final XMLElement elem) {
    StyleRef obj = new StyleRef(def);
    obj.deserializeRef(reader, elem);

    if (!obj.isValid()) {
      return null;
    }

    // Returning the registered reference means callers share the object the definition already
    // knows, with its description; the freshly read object is then dropped.
    IStyleRef found = def.findStyle(obj.getID());
    if (found != null) {
      return found;
    }
    return obj;
  }

  public static IStyleRef createFromSerialForm(final IDefinition def, final JSONObject elem) throws JSONException {
    StyleRef obj = new StyleRef(def);
    obj.deserializeRef(elem);

    if (!obj.isValid()) {
      return null;
    }

    IStyleRef found = def.findStyle(obj.getID());
    if (found != null) {
      return found;
    }
    return obj;
  }

  public static Reference createFromSerialForm(final IDefinition def, final XMLReader reader, final XMLElement elem, final Version version) {
    StyleRef obj = new StyleRef(def);
    // The reference's own id is not read from the element here; only the full style description is
    // parsed and attached.
    obj.m_style = StyleDescription.createFromSerialForm(reader, elem, version);
    return obj;
  }

}
