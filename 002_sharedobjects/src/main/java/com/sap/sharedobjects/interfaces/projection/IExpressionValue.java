/*
 * A single typed value with a formatted text form and an optional style flagged by hasStyle,
 * serializable to JSON.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.model.serial.ISerializer;

import org.json.JSONException;
import org.json.JSONObject;

public interface IExpressionValue extends ISerializer
{
	ExpressionDatatype getDatatype();
	String getFormattedValue();
	
	boolean hasStyle();
	IStyleRef getStyle();
	
	JSONObject toJSON() throws JSONException;
}
