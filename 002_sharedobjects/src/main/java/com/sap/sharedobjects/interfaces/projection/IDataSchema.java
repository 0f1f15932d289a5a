/*
 * Describes a data schema made of numbered axes and numbered zones. Axes can have parents, and
 * each axis holds expressions and a sort. Zones can be looked up by index, by expression, by local
 * identifier or by axis position. For a chosen zone description, the schema creates a builder for
 * that zone's data, and integrity can be checked through the inherited contract.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.SortElem;
import com.sap.sharedobjects.interfaces.enums.AxisType;

import java.util.Collection;
import java.util.List;

public interface IDataSchema extends ICheckIntegrity
{
	
	int getAxisCount();
	int getRootAxisCount();
	List<Integer> getAxisIndexes(AxisType type);
	int getAxisParent(int axis);
	
	int getAxisExpressionCount(int axis);
	IExpressionRef getAxisExpression(int axis, int index);
	Collection<IExpressionRef> getAxisExpressions(int axis);
	Collection<SortElem> getSort(int axis);
	
	int getZoneCount();
	IZoneDesc getZone(int zone);
	IZoneDesc findZone(IExpressionRef expr);
	IZoneDesc findZoneByID(ILocalIdentifier id);
	/**
	 * Finds a zone from an axis number and an index, as an alternative to looking it up by
	 * expression or identifier.
	 */
	IZoneDesc findZone(int axis, int index);
	IZoneDataBuilder createZoneDataBuilder(IZoneDesc zone);
	
}
