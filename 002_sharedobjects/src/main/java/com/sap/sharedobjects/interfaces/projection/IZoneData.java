/*
 * Holds the filled data of one zone, tied to its description and type. The data is laid out as
 * data rows and columns of expression values. It also has index-addressed instances, with counts
 * of instances in total, per row, and of values. It offers cell lookup by row and column, a flow
 * accessor and JSON output.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.model.dataflow.IFlowAccessor;
import com.sap.sharedobjects.model.serial.ISerializer;

import org.json.JSONException;
import org.json.JSONObject;

public interface IZoneData extends ICheckIntegrity, ISerializer
{
	IZoneDesc getZoneDesc();
	ZoneType getType();
	
	IZoneDataRow getInstanceUsingIndex(int index);
	int getLastIndex();
	
	int getDataRowCount();
	int getColumnCount();
	int getInstanceCount();
	int getInstanceCountPerRow();
	int getValueCount();
	
	IExpressionValue getValue(int dataRow, int column);
	
	IFlowAccessor createAccessor();
	
	JSONObject toJSON() throws JSONException;
}
