/*
 * References a zone description through its "zone_id" attribute, like the style reference but
 * without lazy lookup: getDescription returns only what was set or parsed. The three-argument
 * factory reads the reference, returns null if it is invalid, and prefers a zone already
 * registered in the definition under the same id. The version-taking factory parses a full zone
 * element and attaches it, and getSerializer always returns null.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.ImportExportType;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.dataflow.ZoneDesc;
import com.sap.sharedobjects.model.serial.ISerializerWithID;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;

public class ZoneRef extends Reference implements IZoneDescRef {
  private ZoneRef(final IDefinition def) {
    super(def);
  }

  public ZoneRef(final IDefinition def, final ILocalIdentifier _id) {
    super(def, _id);
  }

  // Reference attributes
  private IZoneDesc m_zone = null;
  private static final String m_attName = "zone_id";

  public void setDescription(final IZoneDesc zone) {
    m_zone = zone;
  }

  @Override
  public Object queryInterface(final Class<?> interfaceName) {
    if (interfaceName == IZoneDescRef.class) {
      return (IZoneDescRef) this;
    } else {
      return super.queryInterface(interfaceName);
    }
  }

  @Override
  public ImportExportType getType() {
    return ImportExportType.ZONE;
  }

  /**
   * No fallback lookup through the definition: stays null until setDescription or the versioned
   * factory supplies a value.
   */
  @Override
  public IZoneDesc getDescription() {
    return m_zone;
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
    return ZoneDesc.getTagName();
  }

  @Override
  protected ISerializerWithID getSerializer() {
    // Returns null even when a zone description is attached, so the base class is never given a
    // description serializer for zones.
    return null;
  }

  public static IZoneDescRef createFromSerialForm(final IDefinition def, final XMLReader reader, final XMLElement elem) {
    ZoneRef obj = new ZoneRef(def);
    obj.deserializeRef(reader, elem);
    if (!obj.isValid()) {
      return null;
    }

    // When the definition already holds a zone with this id, that object is returned and the
    // freshly read one is dropped.
    IZoneDescRef found = def.findZone(obj.getID());
    if (found != null) {
      return found;
    }
    return obj;
  }

  public static Reference createFromSerialForm(final IDefinition def, final XMLReader reader, final XMLElement elem, final Version version) {
    ZoneRef obj = new ZoneRef(def);
    // Unlike the style case, the zone description parser also receives the definition; the
    // reference's own id is not read here.
    obj.m_zone = ZoneDesc.createFromSerialForm(def, reader, elem, version);
    return obj;
  }
}
