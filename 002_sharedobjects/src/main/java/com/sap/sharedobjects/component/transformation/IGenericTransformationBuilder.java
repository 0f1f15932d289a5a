/*
 * Builder interface that appends ITransform functions, one per call, to a transformation under
 * construction.
 */
package com.sap.sharedobjects.component.transformation;

import com.sap.sharedobjects.component.IComponentBuilder;

public interface IGenericTransformationBuilder extends IComponentBuilder
{
    void addTransform(ITransform function);
}
