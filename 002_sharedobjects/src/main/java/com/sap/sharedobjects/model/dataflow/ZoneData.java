/*
 * Holds the rows of values produced for one zone description, keeps a lookup from each row's index
 * to that row, and writes or reads the whole set as XML or JSON. Rows come in through addRow,
 * either from ZoneDataBuilder or from readV1 while loading, and each row carries its values in the
 * order of the description's expressions. The description must be set before type, value count,
 * serialization or integrity checks are used, since all of them read it. Loading first resolves
 * the description by its serial ID through the owning data structure, then builds each row against
 * it.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDataStructure;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.interfaces.projection.IZoneDataRow;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.LocalIndex;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @classdesc Provides an instance of a zone that is filled with data.
 *
 */
public class ZoneData implements IZoneData, ICheckIntegrity {
	/**
	 * Within the shown code, instances come only from ZoneDataBuilder and createFromSerialForm,
	 * and both set the description right after construction.
	 */
	protected ZoneData() {
	}
	
	public void setZoneDesc(IZoneDesc zoneDesc) {
		m_desc = zoneDesc;
	}
	
	/**
	 * Appends the row and also files it under a key: an indexed row uses its own index, and any
	 * other row takes the running counter, which then advances. For example, unindexed rows A and
	 * B get keys 0 and 1; a following row with index 5 gets key 5 and sets m_lastIndex to 5, while
	 * an unindexed row sets it to the key it was just given.
	 */
	public void addRow(ZoneDataRow row) {
		m_rows.add(row);
		if (row.hasIndex()) { //XXX multiple rows with same index possible?
			m_indexedInstances.put(new Integer(row.getIndex()), row);
			if (row.getIndex() > m_lastIndex) {
				m_lastIndex = row.getIndex();
			}
		} else {
			m_indexedInstances.put(m_index, row);
			m_lastIndex = m_index;
			m_index++;
		}
	}

	public void setInstanceCountPerRow(int count) {
		m_instancesPerRow = count;
	}
	
	/**
	 * The zone is valid only when it has a description, at least one row, and rows whose values
	 * all match the description, so an empty zone fails.
	 */
	public boolean checkIntegrity() {
		if (m_desc == null) {
			return false;
		}
		if (m_rows.size() == 0) {
			return false;
		}
		for (IZoneDataRow item : m_rows) {
			if (!item.checkIntegrity()) {
				return false;
			}
		}
		return true;
	}
	
	public IZoneDesc getZoneDesc() {
		return m_desc;
	}
	@Override
	public ZoneType getType() {
		return m_desc.getType();
	}

	/**
	 * Looks up by the key assigned in addRow, not by list position, and returns null when no row
	 * has that key.
	 */
	public IZoneDataRow getInstanceUsingIndex(int row) {
		if (m_indexedInstances != null && m_indexedInstances.containsKey(row)) {
			return m_indexedInstances.get(row);
		}
		return null;
	}
	
	public int getLastIndex() {
		return m_lastIndex;
	}
	
	public int getDataRowCount() {
		return m_rows.size();
	}
	
	/**
	 * There is always one column, so getInstanceCount equals the row count.
	 */
	public int getColumnCount() {
		return 1;
	}
	
	public int getInstanceCount() {
		return getDataRowCount() * getColumnCount();
	}
	
	public int getInstanceCountPerRow() {
		return m_instancesPerRow;
	}
	
	public int getValueCount() {
		return m_desc.getExpressionCount();
	}
	
	/**
	 * Here row is a position in insertion order, unlike the key used by getInstanceUsingIndex; an
	 * out-of-range row makes ArrayList.get throw.
	 */
	public IExpressionValue getValue(int row, int index) {
		return m_rows.get(row).getValueAt(index);
	}

	public IFlowAccessor createAccessor() {
		return new FlowAccessor(this);
	}
	
	/**
	 * Uses the same keys that the JSON readV1 reads back: desc_id, ipr, and a rows array holding
	 * each row's JSON form.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject object = new JSONObject();
		
		object.put("desc_id", m_desc.getID().toSerial());
		object.put("ipr", m_instancesPerRow);
		ArrayList<JSONObject> array = new ArrayList<>();
		for (IZoneDataRow item : m_rows) {
			JSONObject row = item.toJSON();
			array.add(row);
		}
		object.put("rows", array);
		return object;
	}
	
	public void serialize(XMLWriter writer) {
		writer.startTag(tagName);
		writer.attribute(attDescID, m_desc.getID().toSerial());
		// ipr is left out when it equals 0, and readV1 reads a missing ipr back as 0.
		writer.attributeWithDefaultValue(attIPR, m_instancesPerRow, 0);
		for (IZoneDataRow item : m_rows) {
			item.serialize(writer);
		}
		writer.endTag(tagName);
	}
	
	/**
	 * Only major version 1 is understood; any other major version fails loading with
	 * LoadException, the same as in the JSON overload.
	 */
	private void deserialize(IDefinition def, IDataStructure owner, XMLReader reader, XMLElement element, Version version) {
		switch (version.major()) {
		case 1:
			readV1(def, owner, reader, element, version);
			break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
	}
	
	private void deserialize(IDefinition def, IDataStructure owner, JSONObject element, Version version) throws JSONException {
		switch (version.major()) {
		case 1:
			readV1(def, owner, element, version);
			break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
	}

	private final void readV1(IDefinition def, IDataStructure owner, XMLReader reader, XMLElement element, Version version) {
		String zoneDescID = reader.getAttribute(element, attDescID);
		
		ILocalIdentifier id = LocalIndex.createFromSerial(zoneDescID);
		// The description has to be resolved before the rows, because each row parses its values
		// with this description's datatypes.
		m_desc = owner.findZoneDescByID(id);
		m_instancesPerRow = reader.getAttribute(element, attIPR, 0);
		XMLElement child = reader.firstChild(element);
		while (child != null) {
			// Child elements with any other tag are skipped.
			if (ZoneDataRow.tagName.equals(child.getName())) {
				ZoneDataRow row = ZoneDataRow.createFromSerialForm(def, m_desc, reader, child, version);
				addRow(row);
			}
			child = reader.nextSibling(child);
		}
	}
	
	private final void readV1(IDefinition def, IDataStructure owner, JSONObject element, Version version) throws JSONException {
		String zoneDescID = element.getString(attDescID);
		
		ILocalIdentifier id = LocalIndex.createFromSerial(zoneDescID);
		m_desc = owner.findZoneDescByID(id);
		// optLong yields 0 when ipr is absent, which matches the XML default.
		m_instancesPerRow = (int)element.optLong(attIPR);
		// The rows array is required, and getJSONArray throws JSONException when it is missing.
		JSONArray array = element.getJSONArray(attRows);
		for (int i = 0; i < array.length(); i++) {
			JSONObject child = array.getJSONObject(i);
			ZoneDataRow row = ZoneDataRow.createFromSerialForm(def, m_desc, child, version);
			addRow(row);
		}
	}
	
	/**
	 * Starts from an empty instance and fills it from the serial form, with the owner supplying
	 * the zone description named by desc_id.
	 */
	public static ZoneData createFromSerialForm(IDefinition def, IDataStructure owner, XMLReader reader, XMLElement element, Version version) {
		ZoneData obj = new ZoneData();
		obj.deserialize(def, owner, reader, element, version);
		return obj;
	}

	public static ZoneData createFromSerialForm(IDefinition def, IDataStructure owner, JSONObject element, Version version) throws JSONException {
		ZoneData obj = new ZoneData();
		obj.deserialize(def, owner, element, version);
		return obj;
	}
	
	private IZoneDesc m_desc = null;
	private ArrayList<IZoneDataRow> m_rows = new ArrayList<>();
	private int m_instancesPerRow = 1;
	/**
	 * Maps each row's key to its row and is filled only by addRow.
	 */
	private Map<Integer, IZoneDataRow> m_indexedInstances = new HashMap<>();
	/**
	 * Next key handed to a row that has no index of its own.
	 */
	private Integer m_index = 0;
	private Integer m_lastIndex= 0;
	public static final String tagName = "data_zone";
	public static final String attDescID = "desc_id";
	public static final String attIPR = "ipr";
	public static final String attRows = "rows";
}
