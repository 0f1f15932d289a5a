/*
 * Holds the zone data of one data structure and reads and writes it in the XML serial form.
 * serialize picks one of three forms from the writer's options: zones as child elements, a JSON
 * array text, or either text zlib-compressed and base64-encoded. readV1 tells these forms apart
 * from the element's own attributes, so no options are needed on load. createFromSerialForm reads
 * version 1 only and rejects a snapshot with no zones or with a zone failing its own integrity
 * check.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDataStructure;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.enums.CompressionType;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.IXMLOptions;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;

/**
 * Holds the data zones of a data structure, in the order they were added. Each zone is laid out
 * by one zone description of the owner's schema.
 */
public class DataSnapshot implements IDataSnapshot, ISerializer {
  /**
   * Passed on to every zone created while reading.
   */
  private final IDataStructure m_owner;
  private final ArrayList<IZoneData> m_zones = new ArrayList<IZoneData>();

  public static final String tagName = "data_snapshot";
  private static final String attSerialForm = "serialization";
  private static final String attCompression = "compression";
  private static final String szJSONForm = "json";
  private static final String szXMLForm = "xml";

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
      // Compares descriptions by identity, not equals, and returns the first match or null.
      if (zone.getZoneDesc() == desc) {
        return zone;
      }
    }
    return null;
  }

  @Override
  public Collection<IZoneData> getZones(final ZoneType type) {
    // A new list on each call, empty when no zone has the type.
    Collection<IZoneData> zones = new ArrayList<IZoneData>();
    for (IZoneData zone : m_zones) {
      if (zone.getType() == type) {
        zones.add(zone);
      }
    }
    return zones;
  }

  /**
   * Without options the zones are written as XML children. With UseJSON they are written as the
   * text of a JSON array, with CompressData the text (JSON, or else the plain XML form) is
   * zlib-compressed and base64-encoded; both forms are marked, so a load needs no options.
   */
  public void serialize(final XMLWriter writer) {
    final boolean json = Boolean.TRUE.equals(writer.getOption(IXMLOptions.OPTION_USE_JSON_FOR_DATASNAPSHOTS));
    final boolean zlib = Boolean.TRUE.equals(writer.getOption(IXMLOptions.OPTION_COMPRESS_DATASNAPSHOT));
    writer.startTag(tagName);
    if (!json && !zlib) {
      // Each zone must be a ZoneData for this cast; the same holds in toJSON.
      for (IZoneData item : m_zones) {
        ((ZoneData) item).serialize(writer);
      }
    } else {
      // Both attributes are written even when compression is NONE, because readV1 chooses the text
      // form by finding a known compression value.
      writer.attribute(attSerialForm, json ? szJSONForm : szXMLForm);
      writer.attribute(attCompression, (zlib ? CompressionType.ZLIB : CompressionType.NONE).toString());
      // JSON is chosen over XML whenever both options are set; for example, UseJSON with
      // CompressData gives serialization "json" and compression ZLIB.
      String text = json ? toJSON() : toXML();
      writer.text(zlib ? deflate(text) : text);
    }
    writer.endTag(tagName);
  }

  private String toJSON() {
    JSONArray zones = new JSONArray();
    for (IZoneData item : m_zones) {
      zones.put(((ZoneData) item).toJSON());
    }
    return zones.toString();
  }

  /**
   * Runs serialize on a separate writer and returns its text; readV1 parses that text as a nested
   * data_snapshot element.
   */
  private String toXML() {
    StringWriter out = new StringWriter();
    XMLWriter writer = new XMLWriter(out);
    serialize(writer);
    writer.flush();
    return out.toString();
  }

  private static String deflate(final String text) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // try-with-resources closes the stream, which finishes the deflate data before the bytes are
    // read; reading them earlier would give truncated data.
    try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
      out.write(text.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      // An IOException becomes a SaveException.
      throw SOException.make(SharedObjectMessageKeys.SaveException, e);
    }
    return Base64.encodeBase64String(bytes.toByteArray());
  }

  private static String inflate(final String text) {
    // Reverses deflate: base64 decode, zlib inflate, then UTF-8 decode; an IOException becomes a
    // LoadException.
    try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(Base64.decodeBase64(text)))) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw SOException.make(SharedObjectMessageKeys.LoadException, e);
    }
  }

  private void deserialize(final IDefinition def, final XMLReader reader, final XMLElement element, final Version version) {
    // Only major version 1 is read; any other major version throws LoadException.
    switch (version.major()) {
    case 1:
      readV1(def, reader, element, version);
      break;

    default:
      throw SOException.make(SharedObjectMessageKeys.LoadException);
    }
  }

  private final void readV1(final IDefinition def, final XMLReader reader, final XMLElement element, final Version version) {
    CompressionType compression = CompressionType.fromString(reader.getAttribute(element, attCompression));
    // A compression value that maps to a known type selects the text form; otherwise the zones are
    // read from child elements.
    if (compression != CompressionType.UNKNOWN) {
      // Any serialization value other than "json" is treated as XML.
      boolean json = szJSONForm.equals(reader.getAttribute(element, attSerialForm));
      String text = reader.getTextContent(element);
      if (compression == CompressionType.ZLIB) {
        text = inflate(text);
      }
      if (json) {
        JSONArray zones = new JSONArray(text);
        for (int i = 0; i < zones.length(); i++) {
          addZone(ZoneData.createFromSerialForm(def, m_owner, zones.getJSONObject(i), version));
        }
      } else {
        XMLReader inner = new XMLReader(new StringReader(text));
        // Recurses on the inner data_snapshot element with a new reader, reading its zones the
        // same way.
        readV1(def, inner, inner.nextTag(tagName), version);
      }
      return;
    }
    for (XMLElement child = reader.firstChild(element); child != null; child = reader.nextSibling(child)) {
      // Children with other tag names are skipped.
      if (ZoneData.tagName.equals(child.getName())) {
        addZone(ZoneData.createFromSerialForm(def, m_owner, reader, child, version));
      }
    }
  }

  public static DataSnapshot createFromSerialForm(final IDefinition def, final IDataStructure owner, final XMLReader reader, final XMLElement element, final Version version) {
    DataSnapshot obj = new DataSnapshot(owner);
    obj.deserialize(def, reader, element, version);
    // A snapshot with no zones, or one with a zone failing its own check, is rejected here.
    if (!obj.checkIntegrity()) {
      throw SOException.make(SharedObjectMessageKeys.LoadException, "Invalid XML for data_snapshot");
    }
    return obj;
  }
}
