/*
 * Gives an object a local identifier through getID.
 */
package com.sap.sharedobjects.interfaces;

public interface IObjectWithId {
    public abstract ILocalIdentifier getID();
}
