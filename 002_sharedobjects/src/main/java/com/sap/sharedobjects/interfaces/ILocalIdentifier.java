/*
 * Identifier that can be written as a serial string, as a display string, or into a JSON object,
 * optionally under a given name. Both JSON forms return a JSONObject and may throw JSONException.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.model.serial.ISerializer;

import org.json.JSONException;
import org.json.JSONObject;

public interface ILocalIdentifier extends ISerializer {
    public abstract String toSerial();

    public abstract String toString();

    public abstract JSONObject toJSON(JSONObject object) throws JSONException;

    public abstract JSONObject toJSON(JSONObject object, String name) throws JSONException;
}
