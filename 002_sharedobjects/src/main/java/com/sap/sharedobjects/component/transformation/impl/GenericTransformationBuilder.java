/*
 * Builder that forwards each added transform to the wrapped GenericTransformation and, on
 * completion, hands itself and that object to the content factory's completeComponent.
 */
package com.sap.sharedobjects.component.transformation.impl;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.transformation.IGenericTransformationBuilder;
import com.sap.sharedobjects.component.transformation.ITransform;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.model.layout.Builder;

public class GenericTransformationBuilder extends Builder<GenericTransformation, IComponent> implements
    IGenericTransformationBuilder
{
    /**
     * Package-private; instances are created by GenericTransformation.createBuilder.
     */
    GenericTransformationBuilder(IContentBuilder factory, GenericTransformation obj)
    {
        super(factory, obj);
    }

    @Override
    public void innerComplete()
    {
        getFactory().completeComponent(this, getObject());
    }

    @Override
    public void addTransform(ITransform function)
    {
        getObject().addFunction(function);
    }
}
