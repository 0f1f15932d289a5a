/*
 * Describes a zone through its type and its ordered expressions with their datatypes. It also
 * records the axes the zone is attached to, its own reference and a source zone reference.
 * Expressions can be found by local identifier or by reference, which gives an int position. The
 * description also creates builders for its data.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IObjectWithId;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.model.serial.ISerializer;

import java.util.Collection;

public interface IZoneDesc extends IObjectWithId, ICheckIntegrity, ISerializer
{
	ZoneType			getType				();
	int					getExpressionCount	();
	IExpressionRef		getExpression		(int zoneIndex);
	ExpressionDatatype	getDatatype			(int index);
	Collection<IExpressionRef> getExpressions();
	
	int					getAttachmentCount();
	int					getAttachment(int index);
	/**
	 * Gives all attachments at once as an array, next to the count-and-index access.
	 */
	int[]				getAttachments();
	
	IZoneDescRef		getZoneRef();
	IZoneDescRef		getSourceZone();
	
	int					findExpression(ILocalIdentifier expr);
	int					findExpression(IExpressionRef expr);
	IZoneDataBuilder	createZoneDataBuilder();
	
}
