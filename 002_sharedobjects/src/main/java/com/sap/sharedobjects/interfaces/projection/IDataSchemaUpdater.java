/*
 * Adds expressions to an existing schema, either by zone type or by an explicit zone and axis. It
 * takes an expression reference or a description and returns a reference.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.enums.ZoneType;

public interface IDataSchemaUpdater
{
	IExpressionRef addExpression(ZoneType zoneType, IExpressionRef expr);
	IExpressionRef addExpression(ZoneType zoneType, IExpressionDescription expr);

	IExpressionRef addExpression(IZoneDesc zone, int axis, IExpressionRef expr);
	IExpressionRef addExpression(IZoneDesc zone, int axis, IExpressionDescription expr);
}
