/*
 * Asks an object for an implementation of a given interface class.
 */
package com.sap.sharedobjects.interfaces;

public interface IUnknown {
    public abstract Object queryInterface(Class<?> interfaceClass);
}
