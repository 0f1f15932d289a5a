/*
 * One row of zone data. It gives its values by column, its owning zone description, and an
 * optional index flagged by hasIndex.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.model.serial.ISerializer;

import org.json.JSONException;
import org.json.JSONObject;

public interface IZoneDataRow extends ICheckIntegrity, ISerializer
{
	IZoneDesc getZoneDesc();
	IExpressionValue getValueAt(int col);
	boolean hasIndex();
	int getIndex();
	
	JSONObject toJSON() throws JSONException;
}
