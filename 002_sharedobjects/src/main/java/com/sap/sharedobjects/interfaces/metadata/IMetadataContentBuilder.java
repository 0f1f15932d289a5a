/*
 * Deprecated marker type that adds nothing to the content builder contract it extends.
 */
package com.sap.sharedobjects.interfaces.metadata;

import com.sap.sharedobjects.interfaces.IContentBuilder;

@Deprecated
public interface IMetadataContentBuilder extends IContentBuilder
{
}
