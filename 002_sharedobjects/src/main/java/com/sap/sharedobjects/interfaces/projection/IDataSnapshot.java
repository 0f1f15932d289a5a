/*
 * Holds the zone data of a snapshot, reachable by index, by zone description, or as every zone of
 * one type.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.interfaces.enums.ZoneType;

import java.util.Collection;

public interface IDataSnapshot extends ICheckIntegrity
{
	int getZoneCount();
	IZoneData getZone(int zone);
	
	IZoneData getZone(IZoneDesc desc);
	
	Collection<IZoneData> getZones(ZoneType type);
}
