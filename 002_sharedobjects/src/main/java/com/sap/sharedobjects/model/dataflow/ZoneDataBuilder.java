/*
 * Builds a ZoneData for one zone description. Each addRow creates a row builder and puts its row
 * into the zone at once, so values added later through that row builder land in the zone's row.
 * validate hands over the finished zone and ends the build.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.interfaces.projection.IZoneDataBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDataRowBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;

public class ZoneDataBuilder implements IZoneDataBuilder {
	public ZoneDataBuilder(IZoneDesc zoneDesc) {
		m_desc = zoneDesc;
		m_object = new ZoneData();
		m_object.setZoneDesc(zoneDesc);
	}
	public void detach() {
		m_object = null;
	}
	
	public IZoneDataRowBuilder addRow() {
		ZoneDataRowBuilder builder = new ZoneDataRowBuilder(m_desc);
		m_object.addRow(builder.getDataRow());
		return builder;
	}
	/**
	 * Gives the new row an explicit index, which ZoneData then uses as its lookup key.
	 */
	public IZoneDataRowBuilder addRow(int index) {
		ZoneDataRowBuilder builder = new ZoneDataRowBuilder(m_desc, index);
		m_object.addRow(builder.getDataRow());
		return builder;
	}

	public IExpressionValue getValue(int row, int index) {
		return m_object.getValue(row, index);
	}
	
	public void setInstanceCountPerRow(int count) {
		m_object.setInstanceCountPerRow(count);
	}

	@Override
	public IZoneData validate() {
		IZoneData result = m_object;
		detach();
		if (! result.checkIntegrity()) {
			result = null;
		}
		return result;
	}
	

	private IZoneDesc m_desc = null;
	private ZoneData	m_object = null;
}
