/*
 * Content that also exposes a reference to a connection.
 */
package com.sap.sharedobjects.interfaces.metadata;

import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sharedobjects.interfaces.IContent;

public interface IConnectionContent extends IContent
{
	IConnectionRef getConnection();
}
