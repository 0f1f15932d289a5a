/*
 * Deprecated marker type that adds nothing to the content contract it extends.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.interfaces.IContent;

@Deprecated
public interface IQueryContent extends IContent
{
}
