/*
 * Pairs a definition identifier with a local identifier, and gives the pair a string form.
 */
package com.sap.sharedobjects.interfaces;

public interface IGlobalIdentifier {
    public abstract ILocalIdentifier getDefinitionId();

    public abstract ILocalIdentifier getLocalId();

    public abstract String toString();
}
