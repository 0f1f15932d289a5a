/*
 * Read-only, zero-indexed list of the ITransform functions that a transformation holds.
 */
package com.sap.sharedobjects.component.transformation;

public interface IGenericTransformation
{
    int getFunctionCount();

    ITransform getFunction(int index);
}
