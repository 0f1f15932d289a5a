/*
 * Ends an update through its single complete call.
 */
package com.sap.sharedobjects.interfaces;

public interface IObjectUpdater {
    void complete();
}
