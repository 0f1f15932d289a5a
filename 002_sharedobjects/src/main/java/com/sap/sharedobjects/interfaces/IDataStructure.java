/*
 * Data side of a definition's content: its schema and snapshot, zone lookup by local id, and value
 * accessors built from an expression id and a zone id.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;

public interface IDataStructure
{
    IDataSchema getDataSchema();

    IDataSnapshot getDataSnapshot();

    IZoneDesc findZoneDescByID(ILocalIdentifier zid);

    IValueAccessor createValueAccessor(ILocalIdentifier eid, ILocalIdentifier zid);
}
