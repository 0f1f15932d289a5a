package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDataStructure;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds the data zones of a data structure, in the order they were added. Each zone is laid out
 * by one zone description of the owner's schema.
 */
public class DataSnapshot implements IDataSnapshot, ISerializer {
  private final IDataStructure m_owner;
  private final ArrayList<IZoneData> m_zones = new ArrayList<IZoneData>();

  public static final String tagName = "data_snapshot";

  public DataSnapshot(final IDataStructure owner) {
    m_owner = owner;
  }

  public void addZone(final IZoneData zone) {
    m_zones.add(zone);
  }

  @Override
  public boolean checkIntegrity() {
    // As for the schema, a snapshot without zones fails integrity.
    if (m_zones.size() == 0) {
      return false;
    }
    for (IZoneData item : m_zones) {
      if (!item.checkIntegrity()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int getZoneCount() {
    return m_zones.size();
  }

  @Override
  public IZoneData getZone(final int zone) {
    // An out-of-range index throws IndexOutOfBoundsException.
    return m_zones.get(zone);
  }

  @Override
  public IZoneData getZone(final IZoneDesc desc) {
    for (IZoneData zone : m_zones) {
      if (zone.getZoneDesc() == desc) {
        return zone;
      }
    }
    return null;
  }

  @Override
  public Collection<IZoneData> getZones(final ZoneType type) {
    Collection<IZoneData> zones = new ArrayList<IZoneData>();
    for (IZoneData zone : m_zones) {
      if (zone.getType() == type) {
        zones.add(zone);
      }
    }
    return zones;
  }

  public void serialize(final XMLWriter writer) {
    writer.startTag(tagName);
    for (IZoneData item : m_zones) {
      ((ZoneData) item).serialize(writer);
    }
    writer.endTag(tagName);
  }

  private void deserialize(final IDefinition def, final XMLReader reader, final XMLElement element, final Version version) {
    switch (version.major()) {
    case 1:
      readV1(def, reader, element, version);
      break;

    default:
      throw SOException.make(SharedObjectMessageKeys.LoadException);
    }
  }

  private final void readV1(final IDefinition def, final XMLReader reader, final XMLElement element, final Version version) {
    for (XMLElement child = reader.firstChild(element); child != null; child = reader.nextSibling(child)) {
      if (ZoneData.tagName.equals(child.getName())) {
        addZone(ZoneData.createFromSerialForm(def, m_owner, reader, child, version));
      }
    }
  }

  public static DataSnapshot createFromSerialForm(final IDefinition def, final IDataStructure owner, final XMLReader reader, final XMLElement element, final Version version) {
    DataSnapshot obj = new DataSnapshot(owner);
    obj.deserialize(def, reader, element, version);
    if (!obj.checkIntegrity()) {
      throw SOException.make(SharedObjectMessageKeys.LoadException, "Invalid XML for data_snapshot");
    }
    return obj;
  }
}
