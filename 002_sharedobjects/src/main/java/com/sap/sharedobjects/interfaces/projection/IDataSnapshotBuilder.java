/*
 * Collects zone data from zone data builders, then validates them into a snapshot.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.interfaces.IObjectBuilder;

public interface IDataSnapshotBuilder extends IObjectBuilder
{
	IZoneData addZone(IZoneDataBuilder builder);
	IDataSnapshot validate();
}
