/*
 * Builds one zone data row by adding expression values one at a time.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.interfaces.IObjectBuilder;

public interface IZoneDataRowBuilder extends IObjectBuilder
{
	void addValue(IExpressionValue value);
}
