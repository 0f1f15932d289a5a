/*
 * Reference to a connection, exposing its description and its connector type string.
 */
package com.sap.sharedobjects.interfaces;

public interface IConnectionRef extends IReference
{
    public IConnectionDescription getDescription();

    public String getConnectionType();
}
