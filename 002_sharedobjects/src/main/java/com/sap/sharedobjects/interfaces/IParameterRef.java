/*
 * Reference to a parameter whose description gives its source and values.
 */
package com.sap.sharedobjects.interfaces;

public interface IParameterRef extends IReference {
    public abstract IParameterDescription getDescription();
}
