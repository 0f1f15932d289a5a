/*
 * Names seven kinds of report element a shared object can hold, each with a fixed string.
 * fromValue turns that string back into the constant, and getSharedObjectType picks the constant
 * from a report element's interface type.
 */
package com.sap.sharedobjects.webi;

import com.businessobjects.rebean.wi.model.reportspec.IRSCell;
import com.businessobjects.rebean.wi.model.reportspec.IRSForm;
import com.businessobjects.rebean.wi.model.reportspec.IRSHTable;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSVTable;
import com.businessobjects.rebean.wi.model.reportspec.IRSXTable;
import com.businessobjects.rebean.wi.model.reportspec.customelement.IRSCustomElement;
import com.businessobjects.rebean.wi.model.reportspec.visualization.IRSVisualization;

public enum SharedObjectType {
	REPORT_ELEMENT_CELL("ReportElement.Cell"), //$NON-NLS-1$
	REPORT_ELEMENT_FORM("ReportElement.Form"), //$NON-NLS-1$
	REPORT_ELEMENT_H_TABLE("ReportElement.HTable"), //$NON-NLS-1$
	REPORT_ELEMENT_V_TABLE("ReportElement.VTable"), //$NON-NLS-1$
	REPORT_ELEMENT_X_TABLE("ReportElement.XTable"), //$NON-NLS-1$
	REPORT_ELEMENT_VISUALIZATION("ReportElement.Visualization"), //$NON-NLS-1$
	REPORT_CUSTOM_ELEMENT("ReportElement.CustomElement"); //$NON-NLS-1$

	private final String value;

	private SharedObjectType(String typeValue) {
		this.value = typeValue;
	}

	public String value() {
		return value;
	}

	public static SharedObjectType fromValue(String typeValue) {
		for (SharedObjectType c : SharedObjectType.values()) {
			// Exact, case-sensitive match, so "ReportElement.VTable" gives REPORT_ELEMENT_V_TABLE
			// while "reportelement.vtable" or null throws IllegalArgumentException.
			if (c.value.equals(typeValue)) {
				return c;
			}
		}
		throw new IllegalArgumentException(typeValue);
	}

	public static SharedObjectType getSharedObjectType(IRSReportElement iRSElement) {
		// Checks run in a fixed order and the first matching interface wins, so an element
		// implementing both IRSCell and IRSForm is reported as a cell; a null element, or one of
		// no listed type, yields null rather than an exception.
		if (iRSElement instanceof IRSCell)
			return REPORT_ELEMENT_CELL;
		else if (iRSElement instanceof IRSForm)
			return REPORT_ELEMENT_FORM;
		else if (iRSElement instanceof IRSHTable)
			return REPORT_ELEMENT_H_TABLE;
		else if (iRSElement instanceof IRSVTable)
			return REPORT_ELEMENT_V_TABLE;
		else if (iRSElement instanceof IRSXTable)
			return REPORT_ELEMENT_X_TABLE;
		else if (iRSElement instanceof IRSVisualization)
			return REPORT_ELEMENT_VISUALIZATION;
		else if (iRSElement instanceof IRSCustomElement)
			return REPORT_CUSTOM_ELEMENT;
		else
			return null;
	}	
}
