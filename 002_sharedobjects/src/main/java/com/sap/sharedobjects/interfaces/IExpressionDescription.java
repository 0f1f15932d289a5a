/*
 * Describes one expression: name, datatype, qualification, key and associated dimension, string
 * properties looked up by key, and a factory for value accessors.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;

public interface IExpressionDescription
{
    String getName();

    ExpressionDatatype getDatatype();

    ExpressionQualification getQualification();

    String getDescription();

    String getAssociatedDimension();

    String getKey();

    String getProperty(String key);

    IValueAccessor createValueAccessor();
}
