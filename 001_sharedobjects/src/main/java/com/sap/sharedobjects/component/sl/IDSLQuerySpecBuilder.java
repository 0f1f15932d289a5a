package com.sap.sharedobjects.component.sl;

/**
 * @deprecated
 */
@Deprecated
public interface IDSLQuerySpecBuilder extends IDSLQueryDefinitionBuilder {
}
