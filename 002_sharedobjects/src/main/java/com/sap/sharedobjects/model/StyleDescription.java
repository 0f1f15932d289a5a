/*
 * Holds a keyed list of name/value pairs (forms) and writes or reads them as XML: a "style"
 * element with a "key" attribute and one "form" child per pair, whose "name" attribute and text
 * carry the pair. Instances are filled either by the constructors plus addForm, or from XML
 * through createFromSerialForm, which dispatches on the major version. Lookups scan the list in
 * insertion order, so when a name repeats only its first value is ever returned.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.ISerializerWithID;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;

public class StyleDescription implements IStyleDescription, ISerializer, ISerializerWithID {
  /**
   * Fixed name/value pair with no setters; as a non-static inner class, each instance also holds a
   * reference to its enclosing StyleDescription.
   */
  private class styleForm {
    private String m_name;
    private String m_value;

    public styleForm(String name, String value) {
      m_name = name;
      m_value = value;
    }

    public String name() {
      return m_name;
    }

    public String value() {
      return m_value;
    }
  }

  /**
   * Keeps insertion order and allows duplicate names; serialize writes every entry, while getForm
   * stops at the first match.
   */
  private ArrayList<styleForm> m_forms;
  private String m_key;

  public StyleDescription() {
    m_forms = new ArrayList<StyleDescription.styleForm>();
  }

  public StyleDescription(final String _key) {
    m_forms = new ArrayList<StyleDescription.styleForm>();
    m_key = _key;
  }

  public void setKey(final String value) {
    m_key = value;
  }

  /**
   * No check for an existing name: adding "color" twice stores two entries, and getForm("color")
   * keeps returning the first value.
   */
  public void addForm(final String name, final String value) {
    m_forms.add(new styleForm(name, value));
  }

  @Override
  public String getKey() {
    return m_key;
  }

  @Override
  public String getForm(final String name) {
    // Linear scan in insertion order; null is returned when no stored name equals the argument.
    for (styleForm form : m_forms) {
      if (form.name().equals(name)) {
        return form.value();
      }
    }
    return null;
  }

  public static String getTagName() {
    return tagName;
  }

  private static final String tagName = "style";
  private static final String attKey = "key";
  private static final String tagForm = "form";
  private static final String attName = "name";

  /**
   * Writes the element with no identifier at all.
   */
  public void serialize(final XMLWriter writer) {
    serialize(writer, (ILocalIdentifier) null, null);
  }

  /**
   * When an id is given it is cast to LocalIndex and written straight after the start tag, using
   * idTagName only when it is non-null and non-empty; the key attribute follows, then one form
   * element per entry in list order.
   */
  @Override
  public void serialize(final XMLWriter writer, final ILocalIdentifier id, final String idTagName) {
    writer.startTag(tagName);
    if (id != null) {
      if ((idTagName != null) && !("".equals(idTagName)))
        ((LocalIndex) id).serialize(writer, idTagName);
      else
        ((LocalIndex) id).serialize(writer);
    }
    writer.attribute(attKey, getKey());
    for (styleForm form : m_forms) {
      writer.startTag(tagForm);
      writer.attribute(attName, form.name());
      writer.text(form.value());
      writer.endTag(tagForm);
    }
    writer.endTag(tagName);
  }

  /**
   * Only major version 1 is understood; any other major version raises a load exception, so a new
   * format needs its own case here.
   */
  private void deserialize(final XMLReader reader, final XMLElement element, final Version version) {
    switch (version.major()) {
    case 1:
      readV1(reader, element, version);
      break;

    default:
      throw SOException.make(SharedObjectMessageKeys.LoadException);
    }
  }

  @SuppressWarnings("unused")
  private final void readV1(final XMLReader reader, final XMLElement element, final Version version) {
    // Children other than "form" are skipped, and forms are appended in document order, so a round
    // trip through serialize keeps their order.
    m_key = reader.getAttribute(element, attKey);

    XMLElement childTag = reader.firstChild(element);
    while (childTag != null) {
      if (tagForm.equals(childTag.getName())) {
        String formName = reader.getAttribute(childTag, attName);
        String value = reader.getTextContent(childTag);
        addForm(formName, value);
      }
      childTag = reader.nextSibling(childTag);
    }
  }

  /**
   * Starts from an empty instance, so the key and forms come only from the element.
   */
  public static StyleDescription createFromSerialForm(final XMLReader reader, final XMLElement element, final Version version) {
    StyleDescription obj = new StyleDescription();
    obj.deserialize(reader, element, version);
    return obj;
  }

}
