/*
 * Holds one row of zone data as an ordered list of expression values, one per expression of the
 * zone description, plus an optional explicit index. The row is valid only when the count and
 * datatypes of its values match the description position by position. It writes and reads itself
 * as XML or JSON and stores the index under the key y only when the row has one, so a round trip
 * keeps whether a row is indexed.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IZoneDataRow;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.projection.ExpressionValue;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneDataRow implements IZoneDataRow, ICheckIntegrity {
	protected ZoneDataRow(IZoneDesc desc) {
		m_zoneDesc = desc;
	}
	
	/**
	 * Marks the row as indexed, so ZoneData files it under this index instead of its running
	 * counter.
	 */
	protected ZoneDataRow(IZoneDesc desc, int index) {
		m_zoneDesc = desc;
		m_withIndex = true;
		m_index = index;
	}
	
	public void addValue(IExpressionValue value) {
		m_values.add(value);
	}
	
	/**
	 * For example, a description with two expressions needs exactly two values, the first with the
	 * datatype of expression 0 and the second with that of expression 1; three values, or the same
	 * two in swapped order of datatypes, fail.
	 */
	private boolean matchDescription(IZoneDesc desc) {
		if (m_values.size() != desc.getExpressionCount()) {
			return false;
		}
		int cnt = m_values.size();
		for (int pos = 0; pos < cnt; pos++) {
			ExpressionDatatype dtValue = m_values.get(pos).getDatatype();
			ExpressionDatatype dtExpr = desc.getDatatype(pos);
			if (dtValue != dtExpr) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Integrity rests only on the values matching the description.
	 */
	public boolean checkIntegrity() {
		if (!matchDescription(m_zoneDesc)) {
			return false;
		}
		return true;
	}
	
	public IZoneDesc getZoneDesc() {
		return m_zoneDesc;
	}
	
	/**
	 * @return Element from cell at given position.
	 */
	public IExpressionValue getValueAt(int pos) {
		return m_values.get(pos);
	}

	public boolean hasIndex() {
		return m_withIndex;
	}
	
	public int getIndex() {
		return m_index;
	}
	
	
	/**
	 * Writes y only for indexed rows, then the values in order under values.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject object = new JSONObject();
		if (hasIndex()) {
			object.put(attrIndex, getIndex());
		}
		
		ArrayList<JSONObject> array =  new ArrayList<>();
		for (IExpressionValue item : m_values) {
			array.add(item.toJSON());
		}
		object.put(attrValues, array);
		return object;
	}
	
	public void serialize(XMLWriter writer) {
		writer.startTag(tagName);
		if (hasIndex()) {
			writer.attribute(attrIndex, "" + getIndex());
		}
		for (IExpressionValue item : m_values) {
			item.serialize(writer);
		}
		writer.endTag(tagName);
	}
	
	private void deserialize(IDefinition def, XMLReader reader, XMLElement element, Version version) {
		switch (version.major()) {
		case 1:
			readV1(def, reader, element, version);
			break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
	}
	
	private void deserialize(IDefinition def, JSONObject element, Version version) throws JSONException {
		switch (version.major()) {
		case 1:
			readV1(def, element, version);
			break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
	}
	
	private final void readV1(IDefinition def, XMLReader reader, XMLElement element, Version version) {
		// A non-empty y attribute marks the row as indexed and is parsed as an int; a non-numeric
		// value makes Integer.parseInt throw NumberFormatException.
		if (!"".equals(reader.getAttribute(element, attrIndex))) {
			m_withIndex = true;
			m_index = Integer.parseInt(reader.getAttribute(element, attrIndex));
		}
		XMLElement child = reader.firstChild(element);
		// pos counts only value children, so the n-th value is parsed with the datatype of the
		// description's n-th expression, and other children are skipped.
		int pos = 0;
		while (child != null) {
			if ("value".equals(child.getName())) {
				ExpressionDatatype dt = m_zoneDesc.getDatatype(pos++);
				ExpressionValue expr = ExpressionValue.createFromSerialForm(def, dt, reader, child, version);
				addValue(expr);
			}
			child = reader.nextSibling(child);
		}
	}
	
	private final void readV1(IDefinition def, JSONObject element, Version version) throws JSONException {
		// The index is read as a long and narrowed to int.
		if (element.has(attrIndex)) {
			m_withIndex = true;
			m_index = (int)element.getLong(attrIndex);
		}
		// The values array is required, and each element is parsed with the datatype at the same
		// position in the description.
		JSONArray array = element.getJSONArray(attrValues);
		for (int i = 0; i < array.length(); i++) {
			JSONObject child = array.getJSONObject(i);
			ExpressionDatatype dt = m_zoneDesc.getDatatype(i);
			ExpressionValue expr = ExpressionValue.createFromSerialForm(def,dt, child, version);
			addValue(expr);
		}
	}

	
	/**
	 * The description is set in the constructor before reading starts, since reading needs its
	 * datatypes.
	 */
	public static ZoneDataRow createFromSerialForm(IDefinition def, IZoneDesc zoneDesc, XMLReader reader, XMLElement element, Version version) {
		ZoneDataRow obj = new ZoneDataRow(zoneDesc);
		obj.deserialize(def, reader, element, version);
		return obj;
	}
	
	public static ZoneDataRow createFromSerialForm(IDefinition def, IZoneDesc zoneDesc, JSONObject element, Version version) throws JSONException {
		ZoneDataRow obj = new ZoneDataRow(zoneDesc);
		obj.deserialize(def, element, version);
		return obj;
	}
	private ArrayList<IExpressionValue> m_values = new ArrayList<>();
	private IZoneDesc m_zoneDesc;
	private boolean m_withIndex = false;
	private int 	m_index = 0;
	public static final String tagName = "row";
	private static final String attrIndex = "y";
	private static final String attrValues = "values";
}
