/*
 * Wraps one ZoneDataRow while values are added to it. ZoneDataBuilder puts the row into its zone
 * as soon as the row builder is made, so a null result from validate reports a mismatch but does
 * not take the row back out of the zone.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IZoneDataRow;
import com.sap.sharedobjects.interfaces.projection.IZoneDataRowBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;

public class ZoneDataRowBuilder implements IZoneDataRowBuilder {
	protected ZoneDataRowBuilder(IZoneDesc desc) {
		m_object = new ZoneDataRow(desc);
	}

	protected ZoneDataRowBuilder(IZoneDesc desc, int index) {
		m_object = new ZoneDataRow(desc, index);
	}

	/**
	 * Package-private accessor that ZoneDataBuilder uses to put this same row object into the
	 * zone.
	 */
	ZoneDataRow getDataRow() {
		return m_object;
	}
	public void detach() {
		m_object = null;
	}
	
	@Override
	public void addValue(IExpressionValue value) {
		m_object.addValue(value);
	}

	public IZoneDataRow validate() {
		// Detaches first, so any later addValue reaches a null row; the result is null when the
		// values do not match the description.
		IZoneDataRow result = m_object;
		detach();
		if (! result.checkIntegrity()) {
			result = null;
		}
		return result;
	}
	private ZoneDataRow m_object = null;
}
