/*
 * Collects zone data into a new DataSnapshot bound to the given data structure. Each zone builder
 * is validated first, and only non-null results are added. validate() detaches and then returns
 * the snapshot, or null if the integrity check fails.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.interfaces.IDataStructure;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshotBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.interfaces.projection.IZoneDataBuilder;

/**
 * This class provides methods to build a data snapshot.
 */
public class DataSnapshotBuilder implements IDataSnapshotBuilder
{
    private DataSnapshot m_object = null;

    public DataSnapshotBuilder(IDataStructure struct)
    {
        m_object = new DataSnapshot (struct);
    }

    public void detach ()
    {
        m_object = null;
    }

    public IZoneData addZone (IZoneDataBuilder builder)
    {
    	// A null builder, or one whose validate() returns null, adds nothing and yields null.
    	if( builder == null )
    		return null;

    	IZoneData zone = builder.validate ();
        if (zone != null)
            m_object.addZone(zone);

        return zone;
    }

    public IDataSnapshot validate ()
    {
        // Detaching happens before the check, so the builder is unusable afterwards whether or not
        // the snapshot is valid.
        IDataSnapshot result = m_object;
        detach ();
        if (!result.checkIntegrity())
            result = null;
        return result;
    }
}
