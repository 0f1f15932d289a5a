/*
 * Deprecated marker type that adds nothing to the content builder contract it extends.
 */
package com.sap.sharedobjects.interfaces.layout;

import com.sap.sharedobjects.interfaces.IContentBuilder;

@Deprecated
public interface ILayoutContentBuilder extends IContentBuilder
{
}
