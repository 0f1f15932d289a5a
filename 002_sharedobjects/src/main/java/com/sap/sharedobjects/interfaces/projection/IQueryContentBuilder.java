/*
 * Deprecated marker type that adds nothing to the content builder contract it extends.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.interfaces.IContentBuilder;

@Deprecated
public interface IQueryContentBuilder extends IContentBuilder
{
}
