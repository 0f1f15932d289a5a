/*
 * Expression value that also exposes its underlying date.
 */
package com.sap.sharedobjects.interfaces.projection;

import java.util.Date;

public interface IExpressionValueDate extends IExpressionValue
{
	Date getRawDate();
}
