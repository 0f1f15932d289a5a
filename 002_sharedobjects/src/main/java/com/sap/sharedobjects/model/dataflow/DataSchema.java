/*
 * Describes a data layout as a list of axes, each with an optional parent, a type, expressions and
 * a sort, plus a list of zone descriptions attached to those axes. addAxis assigns the current
 * list size as the new id, so ids match positions while axes are only appended; the public getters
 * index m_axes by position, whereas getAxis searches by id. getPossibleTypes works out which zone
 * types a given set of attached axes allows, and checkType tests one type against that set.
 * Serialization omits the axes block for a default schema, and loading fills axes and zones, then
 * rejects a schema with no zones or with a zone failing its own integrity check.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.SortElem;
import com.sap.sharedobjects.interfaces.enums.AxisType;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IZoneDataBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.Definition;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataSchema implements IDataSchema, ICheckIntegrity, ISerializer {
  private ArrayList<IZoneDesc> m_zones;
  private ArrayList<SchemaAxis> m_axes;

  public static final String tagName = "data_schema";

  public DataSchema() {
    m_zones = new ArrayList<IZoneDesc>();
    m_axes = new ArrayList<SchemaAxis>();
  }

  /**
   * Allowed only while no root axis exists; adds a single ANY-type root whose id is the current
   * axis count.
   */
  protected int addDefaultAxis() {
    if (getRootAxisCount() > 0) {
      throw new RuntimeException("Can't create a default axis");
    }
    return addAxis(AxisType.ANY);
  }

  protected int addAxis(final AxisType type) {
    // Id equals the position the axis lands at: with two axes present, the new axis gets id 2.
    int newId = m_axes.size();
    SchemaAxis axis = new SchemaAxis(this, newId, type);
    m_axes.add(axis);
    return newId;
  }

  /**
   * Creates a child of an existing axis; an unknown parent id throws instead of adding an orphan.
   */
  protected int addAxis(final int parentAxisId) {
    SchemaAxis parentAxis = getAxis(parentAxisId);
    if (parentAxis == null) {
      throw new RuntimeException("Unknown parent axis (id=" + parentAxisId + ")");
    }

    int newId = m_axes.size();
    SchemaAxis newAxis = new SchemaAxis(this, newId, parentAxis);
    m_axes.add(newAxis);

    return newId;
  }

  /**
   * Searches by id rather than by position, so it still works for axes read from XML whose ids may
   * not match their index; null when absent.
   */
  protected SchemaAxis getAxis(final int axisId) {
    for (SchemaAxis axis : m_axes) {
      if (axis.getId() == axisId) {
        return axis;
      }
    }
    return null;
  }

  /**
   * Unknown axis ids are ignored without any error.
   */
  protected void addExpressionToAxis(final int axisId, final IExpressionRef expr) {
    SchemaAxis axis = getAxis(axisId);
    if (axis != null) {
      axis.addExpression(expr);
    }
  }

  /**
   * As with expressions, an unknown axis id leaves the schema unchanged.
   */
  protected void setSort(final int axisId, final List<SortElem> sort) {
    SchemaAxis axis = getAxis(axisId);
    if (axis != null) {
      axis.setSort(sort);
    }
  }

  protected void addZone(final IZoneDesc zone) {
    m_zones.add(zone);
  }

  /**
   * Counts how many of the two orientations appear among root axes, giving 0, 1 or 2: two ROW
   * roots and one COL root give 2, and ANY roots add nothing.
   */
  private int getAxisTypes() {
    boolean bRow = false;
    boolean bCol = false;

    for (SchemaAxis axis : m_axes) {
      if (axis.getParent() == null) {
        switch (axis.getType()) {
        case ROW:
          bRow = true;
          break;

        case COL:
          bCol = true;
          break;

        default:
          break;
        }
      }
    }

    int cnt = (bRow ? 1 : 0) + (bCol ? 1 : 0);

    return cnt;
  }

  /**
   * With no attachments, only NONE is allowed unless the schema has no axes, which also allows
   * BODY and FLOW. Otherwise each attached axis must exist; a ROW root 0 plus a COL root 1
   * attached as [0,1] gives coords 2 equal to allCoords, so BODY; attached as [0] alone, coords 1
   * differs, so only ROW. Any non-root attachment switches each result to its toggleExt variant.
   */
  protected ZoneType[] getPossibleTypes(final int attachCount, final int[] attachments) {
    if (attachCount == 0) {
      if (isDefaultTable()) {
        return new ZoneType[] { ZoneType.NONE, ZoneType.BODY, ZoneType.FLOW };
      } else {
        return new ZoneType[] { ZoneType.NONE };
      }
    }

    ArrayList<ZoneType> aTypes = new ArrayList<ZoneType>();
    boolean bBreak = false;
    boolean bRow = false;
    boolean bCol = false;

    for (int i = 0; i < attachCount; i++) {
      SchemaAxis axis = getAxis(attachments[i]);
      if (axis.getParent() != null) {
        bBreak = true;
      }

      switch (axis.getType()) {
      case ROW:
        bRow = true;
        break;
      case COL:
        bCol = true;
        break;
      default:
        break;
      }
    }

    int coords = (bRow ? 1 : 0) + (bCol ? 1 : 0);
    int allCoords = getAxisTypes();

    // This is a zone at the same coordinates as the axeFather
    if (allCoords == coords) {
      ZoneType zt = ZoneType.BODY;
      if (bBreak) {
        zt = zt.toggleExt();
      }
      aTypes.add(zt);
    }

    // Header types arise only from a single attachment; an ANY-type axis gives no header type.
    if (attachCount == 1) {
      // This is a header zone
      ZoneType zt = null;
      if (bRow) {
        zt = ZoneType.ROW;
      }
      if (bCol) {
        zt = ZoneType.COL;
      }

      if (zt != null) {
        if (bBreak) {
          zt = zt.toggleExt();
        }
        aTypes.add(zt);
      }
    }

    // Null, not an empty array, signals that no type fits.
    if (aTypes.size() == 0) {
      return null;
    }

    ZoneType[] types = new ZoneType[aTypes.size()];
    return aTypes.toArray(types);
  }

  /**
   * False both when no type fits and when the requested type is absent from the allowed set.
   */
  protected boolean checkType(final ZoneType type, final int attachCount, final int[] attachments) {
    ZoneType[] types = getPossibleTypes(attachCount, attachments);
    if (types != null) {
      for (ZoneType zt : types) {
        if (zt == type) {
          return true;
        }
      }
    }
    return false;
  }

  protected boolean isDefaultTable() {
    return _isDefault(false);
  }

  protected boolean isDefaultAxe() {
    return _isDefault(true);
  }

  /**
   * With bTestSort false, only an empty axis list counts as default. With true, a single ANY root
   * axis without sort also counts.
   */
  protected boolean _isDefault(final boolean bTestSort) {
    boolean bDefault = false;

    if (m_axes.isEmpty()) {
      // In this case, we have no information (unusual)
      bDefault = true;
    } else if ((m_axes.size() == 1) && (getRootAxisCount() == 1) && bTestSort) {
      // The SchemaAxis 0 is an axis definition for the table: list of expressions without sort or type
      if (m_axes.get(0).getSort() == null && m_axes.get(0).getType() == AxisType.ANY) {
        bDefault = true;
      }
    }

    return bDefault;
  }

  @Override
  public boolean checkIntegrity() {
    // An empty zone list fails the check, so loading rejects a data_schema that contains no zones.
    if (m_zones.size() == 0) {
      return false;
    }
    for (IZoneDesc item : m_zones) {
      if (!item.checkIntegrity()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int getAxisCount() {
    return m_axes.size();
  }

  @Override
  public List<Integer> getAxisIndexes(final AxisType type) {
    List<Integer> indexList = new ArrayList<Integer>();
    for (int i = 0; i < getAxisCount(); i++) {
      if ((type == AxisType.ANY) || (m_axes.get(i).getType() == type)) {
        indexList.add(i);
      }
    }
    return indexList;
  }

  @Override
  public int getAxisParent(final int axisIndex) {
    // Only the upper bound is tested, so callers must pass a non-negative index; -1 means out of
    // range.
    if (axisIndex < getAxisCount()) {
      return m_axes.get(axisIndex).getParentId();
    }
    return -1;
  }

  @Override
  public int getAxisExpressionCount(final int axisIndex) {
    if (axisIndex < getAxisCount()) {
      return m_axes.get(axisIndex).getExpressionCount();
    }
    return -1;
  }

  @Override
  public IExpressionRef getAxisExpression(final int axisIndex, final int exprIndex) {
    // Null when either index is past the end of its list.
    if ((axisIndex < getAxisCount()) && (exprIndex < m_axes.get(axisIndex).getExpressionCount())) {
      return m_axes.get(axisIndex).getExpression(exprIndex);
    }
    return null;
  }

  @Override
  public Collection<IExpressionRef> getAxisExpressions(final int axisIndex) {
    if (axisIndex < getAxisCount()) {
      return m_axes.get(axisIndex).getExpressions();
    }

    return null;
  }

  @Override
  public Collection<SortElem> getSort(final int axisIndex) {
    if (axisIndex < getAxisCount()) {
      return m_axes.get(axisIndex).getSort();
    }
    return null;
  }

  @Override
  public int getRootAxisCount() {
    int count = 0;
    for (SchemaAxis axis : m_axes) {
      if (axis.getParent() == null) {
        count++;
      }
    }
    return count;
  }

  @Override
  public int getZoneCount() {
    return m_zones.size();
  }

  @Override
  public IZoneDesc getZone(final int index) {
    return m_zones.get(index);
  }

  @Override
  public IZoneDesc findZone(final IExpressionRef expr) {
    for (IZoneDesc zone : m_zones) {
      if (zone.findExpression(expr) != -1) {
        return zone;
      }
    }
    return null;
  }

  @Override
  public IZoneDesc findZoneByID(final ILocalIdentifier searchID) {
    for (IZoneDesc zone : m_zones) {
      // Uses equals on each zone's id, so every stored zone needs a non-null id.
      if (zone.getID().equals(searchID)) {
        return zone;
      }
    }
    return null;
  }

  @Override
  public IZoneDesc findZone(final int axisId1, final int axisId2) {
    for (IZoneDesc zone : m_zones) {
      // Reads slots 0 and 1, so each zone must expose at least two attachments; the match is
      // order-sensitive, so (1,0) does not find a zone attached as (0,1).
      int[] attachs = zone.getAttachments();
      if (attachs[0] == axisId1 && attachs[1] == axisId2) {
        return zone;
      }
    }
    return null;
  }

  @Override
  public IZoneDataBuilder createZoneDataBuilder(final IZoneDesc zone) {
    // A builder is made only for this exact zone instance within this schema; a different object
    // with an equal id gets null.
    IZoneDesc foundZone = findZoneByID(zone.getID());
    if (foundZone != null && foundZone == zone) {
      return new ZoneDataBuilder(zone);
    }
    return null;
  }

  public void serialize(final XMLWriter writer) {
    writer.startTag(tagName);
    // A default layout, meaning no axes or a single ANY root without sort, is not written; the
    // flag is also passed to each zone's serialize.
    boolean bWriteAxes = !isDefaultAxe();
    if (bWriteAxes) {
      writer.startTag(tagAxes);
      for (SchemaAxis axis : m_axes) {
        axis.serialize(writer);
      }
      writer.endTag(tagAxes);
    }
    for (IZoneDesc item : m_zones) {
      ((ZoneDesc) item).serialize(writer, bWriteAxes);
    }
    writer.endTag(tagName);
  }

  private static final String tagAxes = "axes";

  private void deserialize(final XMLReader reader, final XMLElement element, final Object object, final Version version) {
    // The object must be a Definition, otherwise the cast throws before any reading starts.
    Definition def = (Definition) object;
    switch (version.major()) {
    case 1:
      readV1(def, reader, element, object, version);
      break;

    default:
      throw SOException.make(SharedObjectMessageKeys.LoadException);
    }
  }

  @SuppressWarnings("unused")
  private final void readV1(final Definition def, final XMLReader reader, final XMLElement element, final Object object, final Version version) {
    // Children other than the axes block and "zone" are ignored. Order matters: a zone met before
    // any axes creates default axis 0, and a later axes block then appends its axes after it.
    for (XMLElement child = reader.firstChild(element); child != null; child = reader.nextSibling(child)) {
      String childName = child.getName();

      if (childName.equals(tagAxes)) {
        for (XMLElement childAxe = reader.firstChild(child); childAxe != null; childAxe = reader.nextSibling(childAxe)) {
          if (SchemaAxis.getRootTagName().equals(childAxe.getName())) {
            SchemaAxis axis = SchemaAxis.createFromSerialForm(def, this, reader, childAxe);
            m_axes.add(axis);
          }
        }
      } else if (childName.equals("zone")) {
        // Zones read without any axis are attached to a default axis
        if (m_axes.size() == 0) {
          // The axis list is empty here, so the root count is 0 and addDefaultAxis cannot throw.
          addDefaultAxis();
        }
        ZoneDesc zone = ZoneDesc.createFromSerialForm(def, reader, child, version);
        addZone(zone);
      }
    }
  }

  public static DataSchema createFromSerialForm(final XMLReader reader, final XMLElement element, final Object definition, final Version version) {
    DataSchema obj = new DataSchema();
    obj.deserialize(reader, element, definition, version);
    // Integrity runs after the whole element is read, so a schema with no zones, or with any zone
    // that fails its own check, aborts the load.
    if (!obj.checkIntegrity()) {
      throw SOException.make(SharedObjectMessageKeys.LoadException, "Invalid XML for data_schema");
    }
    return obj;
  }
}
