/*
 * Reference to a style whose description gives its key and its per-medium forms.
 */
package com.sap.sharedobjects.interfaces;

public interface IStyleRef extends IReference {
    public abstract IStyleDescription getDescription();
}
