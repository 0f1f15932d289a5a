/*
 * Style identified by a key, with a form chosen by an output medium string.
 */
package com.sap.sharedobjects.interfaces;

public interface IStyleDescription {
    public abstract String getKey();

    public abstract String getForm(String medium);
}
