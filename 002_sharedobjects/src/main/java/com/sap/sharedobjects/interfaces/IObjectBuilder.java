package com.sap.sharedobjects.interfaces;

/**
 * Builder with a single operation, detach, described below.
 */
public interface IObjectBuilder {
    /*
     * This method revert a SharedObject IComponent into a raw IReference
     */
    void detach();
}
