package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.component.IComponent;

/**
 * Pairs a connector type string with the component holding its content.
 */
public interface IConnectionDescription
{
    /**
     * A string identifying type of connector.
     */
    String getConnectionType();
    
    /**
     * The content.
     */
    IComponent getContent();
}
