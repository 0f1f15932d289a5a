/*
 * Describes one zone: its type, up to two axis attachments, an optional source zone, and an
 * ordered list of expressions, each paired with a datatype. ZoneData rows are checked and parsed
 * against this list position by position. Type and attachments are tied together through a
 * DataSchema: setType asks the schema whether a type fits the current attachments, and assignType
 * may add a default attachment to axis 0. The description writes itself as XML and is rebuilt by
 * createFromSerialForm, which counts attachments from the slots that are not -1.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IZoneDataBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.Definition;
import com.sap.sharedobjects.model.ExpressionRef;
import com.sap.sharedobjects.model.LocalIndex;
import com.sap.sharedobjects.model.ZoneRef;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.Collection;

public class ZoneDesc implements IZoneDesc, ICheckIntegrity {
	private Definition m_definition = null;
	private ILocalIdentifier m_localId = null;
	private ZoneType	m_type = ZoneType.UNKNOWN;
	private IZoneDescRef m_srcZone = null;
	private ArrayList<IExpressionRef> m_exprs = new ArrayList<IExpressionRef>();
	private ArrayList<ExpressionDatatype> m_dts = new ArrayList<ExpressionDatatype>();
	/**
	 * Number of valid slots in m_attachments, from 0 to 2; getAttachment hides any slot at or
	 * beyond it.
	 */
	private int m_attachCount;
	private int[] m_attachments = new int[2];
	
	/**
	 * Used by deserialization, which then fills in the definition and local ID; both slots start
	 * at -1.
	 */
	private ZoneDesc() {
		m_attachCount = 0;
		m_attachments[0] = -1;
		m_attachments[1] = -1;
	}
	
	/**
	 * Takes a fresh local index from the definition as this zone's ID.
	 */
	public ZoneDesc(Definition def) {
		this();
		m_definition = def;
		m_localId = def.createLocalIndex();
	}
	
	/**
	 * Assign attachment to the zone
	 * @param axisId axis to which zone is attached
	 */
	public void setAttachment(int axisId) {
		// With -1 the count drops to 0 but the old slot values stay in the array; with one axis,
		// slot 1 is left as it was and hidden by the count of 1.
		if (axisId == -1) {
			m_attachCount = 0;
		} else {
			m_attachCount = 1;
			m_attachments[0] = axisId;
		}		
	}
	
	/**
	 * Assign attachments to the zone.
	 * @param axisId1 first axis
	 * @param axisId2 second axis (or -1)
	 */
	
	public void setAttachments(int axisId1, int axisId2) {
		// Moves a single axis into slot 0, so (3, -1) and (-1, 4) each give one attachment in slot
		// 0, while (3, 4) gives two.
		if (axisId2 == -1) {
			setAttachment(axisId1);
		} else if (axisId1 == -1) {
			setAttachment(axisId2);
		} else {
			m_attachCount = 2;
			m_attachments[0] = axisId1;
			m_attachments[1] = axisId2;
		}
	}
	
	public void setDefaultType(DataSchema schema) {
		// Uses the first type the schema offers; if the schema returns null, the type stays
		// unchanged.
		ZoneType[] types = schema.getPossibleTypes(m_attachCount, m_attachments);
		if (null != types) {
			assignType(schema, types[0]);
		}
	}
	public void setType(DataSchema schema, ZoneType type) {
		if (null != schema) {
			// Throws when the schema rejects the type for the current attachments; with no schema
			// the type is assigned without this check.
			if (!schema.checkType(type, m_attachCount, m_attachments)) {
				throw new RuntimeException("Incompatible zone type for those attachments");
			} 
			assignType(schema, type);
		} else {
			assignType(schema, type);			
		}
	}
	public void setSource(DataSchema schema, IZoneDescRef srcZone) {
		m_srcZone = srcZone;
	}
	
	private void assignType(DataSchema schema, ZoneType type) {
		// For a zone with no attachments and a type other than NONE, FLOW stays unattached, a
		// default-table schema attaches the zone to axis 0, and any other schema makes this throw.
		if ((m_attachCount == 0) && (type != ZoneType.NONE)) {
			if (type == ZoneType.FLOW) {
				m_attachCount = 0;
			} else if (schema.isDefaultTable()) {
				m_attachCount = 1;
				m_attachments[0] = 0;
			} else {
				throw new RuntimeException("Invalid parameter");
			}
		}
		m_type = type;
	}
	
	
	protected void addExpression(IExpressionRef expr, ExpressionDatatype dt) {
		addExpression(m_exprs.size(), expr, dt);
	}
	
	protected void addExpression(int index, IExpressionRef expr, ExpressionDatatype dt) {
		// Inserts into both lists at the same position, so getDatatype(i) always belongs to
		// getExpression(i).
		m_exprs.add(index, expr);
		m_dts.add(index, dt);
	}
	
	private Definition getDefinition() {
		return m_definition;
	}
	
	public boolean checkIntegrity() {
		// Only an unknown type fails; expressions and attachments are not checked.
		if (m_type == ZoneType.UNKNOWN) {
			return false;
		}
		return true;
	}
	
	@Override
	public ILocalIdentifier getID() {
		return m_localId;
	}

	@Override
	public ZoneType getType() {
		return m_type;
	}
	
	public int getExpressionCount() {
		return m_exprs.size();
	}
	
	public IExpressionRef getExpression(int index) {
		return m_exprs.get(index); 
	}
	
	public ExpressionDatatype getDatatype(int index) {
		return m_dts.get(index); 
	}

	public Collection<IExpressionRef> getExpressions() {
		return m_exprs;
	}
	
	public int getAttachmentCount() {
		return m_attachCount;
	}

	public int getAttachment(int index) {
		// Slots at or beyond the count read as -1, even when the array still holds an older value.
		if (index < m_attachCount) {
			return m_attachments[index];
		} else {
			return -1;
		}
	}
	
	@Override
	public int[] getAttachments() {
		// Returns the internal array with both slots, whatever the count, so callers rely on
		// getAttachmentCount to know which slots are valid.
		return this.m_attachments;
	}

	public int findExpression(ILocalIdentifier exprId) {
		int pos;
		// Returns the position of the first expression with this ID, or -1 when none has it.
		for (pos = 0; pos < m_exprs.size(); pos++) {
			if (m_exprs.get(pos).getID().equals(exprId)) {
				return pos;
			}
		}
		return -1;
	}

	@Override
	public int findExpression(IExpressionRef expr) {
		int pos;
		// Same search as above, but it matches by equals on the reference itself.
		for (pos = 0; pos < m_exprs.size(); pos++) {
			if (m_exprs.get(pos).equals(expr)) {
				return pos;
			}
		}
		return -1;
	}
	public IZoneDataBuilder createZoneDataBuilder() {
		return new ZoneDataBuilder(this);
	}

	public IZoneDescRef getZoneRef() {
		// Creates a new ZoneRef on each call and binds it back to this description.
		ZoneRef ref = new ZoneRef(getDefinition(), m_localId);
		ref.setDescription(this);
		return ref;
	}
	
	public IZoneDescRef getSourceZone() {
		// Without a source set, the zone counts as its own source.
		if (m_srcZone != null) {
			return m_srcZone;
		} else {
			return this.getZoneRef();
		}
	}
	public static String getTagName() {
		return tagName;
	}

	public void serialize(XMLWriter writer) {
		serialize(writer, true);
	}
	
	/**
	 * Passing false leaves out a0 and a1, so a reader of that output sees no attachments.
	 */
	public void serialize(XMLWriter writer, boolean bWriteAttachments) {
		writer.startTag(tagName);
		m_localId.serialize(writer);
		writer.attribute(attType, getType().toString());
		if (bWriteAttachments) {
			// Unused slots are omitted; reading defaults them back to -1.
			writer.attributeWithDefaultValue(attA0, getAttachment(0), -1);
			writer.attributeWithDefaultValue(attA1, getAttachment(1), -1);
		}
		if (m_srcZone != null) {
			m_srcZone.serializeRef(writer);
		}
		
		// Each expression becomes an expression child holding its reference and datatype, in list
		// order, which readV1 restores in the same order.
		for (int pos = 0; pos < m_exprs.size(); pos++) {
			writer.startTag(tagNameExpr);
			IExpressionRef item = m_exprs.get(pos);
			item.serializeRef(writer);
			ExpressionDatatype dt = m_dts.get(pos);
			writer.attribute(attDatatype, dt.toSerial());
			writer.endTag(tagNameExpr);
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
	
	private final void readV1(IDefinition def, XMLReader reader, XMLElement element, Version version) {
		m_definition = (Definition)def;
		m_localId = LocalIndex.createFromSerialForm(reader, element);
		m_type = ZoneType.fromString(reader.getAttribute(element, attType));
		m_attachments[0] = reader.getAttribute(element, attA0, -1);
		m_attachments[1] = reader.getAttribute(element, attA1, -1);
		// Counts the slots that are not -1; for example, a0=2 with no a1 gives a count of 1.
		m_attachCount = m_attachments[0] != -1 ? 1 : 0;
		m_attachCount += m_attachments[1] != -1 ? 1 : 0;
		// The source zone reference is read from the zone element itself, where serialize wrote
		// it.
		m_srcZone = ZoneRef.createFromSerialForm(def, reader, element);
		
		XMLElement childExpression = reader.firstChild(element);
		while (childExpression != null) {
			if (tagNameExpr.equals(childExpression.getName())) {
				IExpressionRef expr = ExpressionRef.createFromSerialForm(def, reader, childExpression);
				// datatype is mandatory on every expression child.
				ExpressionDatatype dt = ExpressionDatatype.fromSerial(reader.getMandatoryAttribute(childExpression,  attDatatype));
				addExpression(expr, dt);
			}
			childExpression = reader.nextSibling(childExpression);
		}
	}
	
	/**
	 * Only major version 1 is read; deserialize throws LoadException for any other major version.
	 */
	public static ZoneDesc createFromSerialForm(IDefinition def, XMLReader reader, XMLElement element, Version version) {
		ZoneDesc obj = new ZoneDesc();
		obj.deserialize(def, reader, element, version);
		return obj;
	}
	
	public static final String tagName = "zone";
	private static final String attA0 = "a0";
	private static final String attA1 = "a1";
	private static final String attType = "type";
	private static final String attDatatype = "datatype";
	private static final String tagNameExpr = "expression";
}
