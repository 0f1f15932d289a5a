/*
 * Adds an expression description and name-keyed string properties to a reference.
 */
package com.sap.sharedobjects.interfaces;

public interface IExpressionRef extends IReference {
    public abstract IExpressionDescription getDescription();

    public abstract String getProperty(String name);
}
