/*
 * Builds zone data by adding rows, with or without an index, reading values back and setting the
 * number of instances per row. validate produces the zone data.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.interfaces.IObjectBuilder;

public interface IZoneDataBuilder extends IObjectBuilder
{
	IZoneDataRowBuilder addRow();
	
	IZoneDataRowBuilder addRow(int index);
	
	IExpressionValue getValue(int dataRow, int col);
	
	void setInstanceCountPerRow(int instanceCountPerRow);
	
	IZoneData validate();
}
