/*
 * Pairs one data schema with an optional snapshot of its data. It hands both out through
 * queryInterface and resolves a zone id and an expression id into a ValueAccessor over the
 * snapshot's data for that zone. Setting a different schema discards the current snapshot. On
 * save, the schema is written before the snapshot. On load, either member can be read from the
 * element itself or from its children, and only major version 1 is accepted.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDataStructure;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IValueAccessor;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.projection.ValueAccessor;
import com.sap.sharedobjects.model.serial.IDeserializer;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

public class DataStructure
	implements IDataStructure, ICheckIntegrity, ISerializer, IDeserializer
{
    /**
     * Either member may be null; integrity checks and lookups treat null as absent.
     */
    private IDataSchema m_dataSchema = null;
    private IDataSnapshot m_dataSnapshot = null;

    public DataStructure()
    {
    }

    public void setDataSchema (IDataSchema desc)
    {
        // The comparison is by reference: setting the same schema again keeps the snapshot, while
        // any other value, null included, clears it.
        if (m_dataSchema != desc)
        {
            m_dataSchema = desc;
            m_dataSnapshot = null;
        }
    }

    /**
     * The snapshot is stored as given, with no check that it matches the current schema.
     */
    public void setDataSnapshot(IDataSnapshot data)
    {
        m_dataSnapshot = data;
    }

    public Object queryInterface(Class<?> interfaceName)
    {
        // Only the exact IDataSchema and IDataSnapshot class objects are recognised; any other
        // class gives null, as does an unset member.
        if (interfaceName == IDataSchema.class)
        {
            IDataSchema iface = m_dataSchema;
            return (IDataSchema)iface;
        }
        else if (interfaceName == IDataSnapshot.class)
        {
            IDataSnapshot iface = m_dataSnapshot;
            return (IDataSnapshot)iface;
        }
        return null;
    }

	@Override
	public boolean checkIntegrity() {
		// Absent members do not fail the check, so an empty structure is valid.
		if (m_dataSchema != null && !m_dataSchema.checkIntegrity())
			return false;
		if (m_dataSnapshot != null && !m_dataSnapshot.checkIntegrity())
			return false;
		return true;
	}

    public IDataSchema getDataSchema()
    {
        return m_dataSchema;
    }

    public IDataSnapshot getDataSnapshot()
    {
        return m_dataSnapshot;
    }

    public IZoneDesc findZoneDescByID(ILocalIdentifier searchID)
    {
        if( m_dataSchema == null )
            return null;
        return m_dataSchema.findZoneByID (searchID);
    }

    public IValueAccessor createValueAccessor (ILocalIdentifier zoneId, ILocalIdentifier exprId)
    {
        // Get zone description
        IZoneDesc zone = findZoneDescByID (zoneId);
        // Null results are returned when the zone id is unknown, when there is no snapshot, or
        // when the snapshot has no data for the zone.
        if (zone == null)
            return null;

        // Get expression index
        int index = zone.findExpression (exprId);

        // Get data
        if(m_dataSnapshot == null)
            return null;
        // The expression index found above is passed to ValueAccessor without being checked.
        IZoneData data = m_dataSnapshot.getZone(zone);
        if (data == null)
            return null;

        return new ValueAccessor(data, index);
    }

    // Serialization

    public void serialize(XMLWriter writer)
    {
        // The schema is written first and the snapshot second.
        if (m_dataSchema != null)
        {
            ISerializer item = (ISerializer)m_dataSchema;
            if (item != null)
                item.serialize(writer);
        }
        if (m_dataSnapshot != null)
        {
            ISerializer item = (ISerializer)m_dataSnapshot;
            if (item != null)
                item.serialize(writer);
        }
    }

    // Deserialization

    @Override
    public void deserialize(XMLReader reader, XMLElement element, Version version, Object object)
    {
        // Deserialization needs the owning definition as context, since schema and snapshot are
        // rebuilt against it; anything else fails with a load exception.
        if (!(object instanceof IDefinition))
            throw SOException.make (SharedObjectMessageKeys.LoadException);
        IDefinition def = (IDefinition)object;

        // Only major version 1 is read; any other major version fails with a load exception.
        switch(version.major())
        {
        case 1:
        	readContentV1 (def, reader, element, version);
            break;
        default:
            throw SOException.make (SharedObjectMessageKeys.LoadException);
        }
    }

    /**
     * The fields are assigned directly rather than through setDataSchema, so reading a schema here
     * does not clear a snapshot that was already read.
     */
    private final void readContentV1 (IDefinition def, XMLReader reader, XMLElement root, Version version)
    {
        // Handle the case of being on schema or data tag already
        if ("data_schema".equals(root.getName()))
            m_dataSchema = DataSchema.createFromSerialForm (reader, root, def, version);
        else if ("data_snapshot".equals(root.getName()))
            m_dataSnapshot = DataSnapshot.createFromSerialForm ((IDefinition)def, this, reader, root, version);

        // Handle being on a parent node of the tags
        else for (XMLElement child = reader.firstChild(root); child != null; child = reader.nextSibling(child))
        {
            // Children are read in document order; a later tag of the same name replaces the
            // earlier result, and other tags are ignored.
            if ("data_schema".equals(child.getName()))
            {
                m_dataSchema = DataSchema.createFromSerialForm (reader, child, def, version);
            }
            else if ("data_snapshot".equals(child.getName()))
            {
                // The snapshot is given this structure, so if the schema tag came first, the
                // schema is already set when the snapshot is built.
                m_dataSnapshot = DataSnapshot.createFromSerialForm ((IDefinition)def, this, reader, child, version);
            }
        }
    }
}
