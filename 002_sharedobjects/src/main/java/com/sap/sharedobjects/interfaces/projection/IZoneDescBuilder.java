/*
 * Configures a zone description: the axis or first-to-last range of axes it attaches to, its type,
 * its source zone, and its expressions, given as references or descriptions. complete then returns
 * the description.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IObjectBuilder;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.ZoneType;

public interface IZoneDescBuilder extends IObjectBuilder
{
	void setAttachment(int axis);
	void setAttachments(int first, int last);
	
	void setType(ZoneType type);
	void setSource(IZoneDescRef source);
	
	ZoneType getType();
	
	IExpressionRef addExpression(IExpressionRef expr);
	IExpressionRef addExpression(IExpressionDescription expr);
	
	IZoneDesc complete();
}
