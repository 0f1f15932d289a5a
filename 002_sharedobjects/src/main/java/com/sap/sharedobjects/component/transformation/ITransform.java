/*
 * One serializable transformation step; its ETransformType lets Transform tag it on write and
 * rebuild it on read.
 */
package com.sap.sharedobjects.component.transformation;

import com.sap.sharedobjects.component.transformation.impl.ETransformType;
import com.sap.sharedobjects.model.serial.ISerializer;

public interface ITransform extends ISerializer
{
    ETransformType getTransformType();
}
