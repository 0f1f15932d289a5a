/*
 * Common contract for references to shared objects. Each reference carries a local id and
 * interface lookup, an import/export type, its definition, a global id, a default source, and
 * flags for imported or built-in. It can write and read itself as XML, optionally under a
 * namespace or prefix, and as JSON, optionally under a name.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.interfaces.enums.ImportExportType;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

import org.json.JSONException;
import org.json.JSONObject;

public interface IReference extends IObjectWithId, IUnknown {
    public abstract ImportExportType getType();

    public abstract IDefinition getDefinition();

    public abstract IGlobalIdentifier getGID();

    public abstract boolean isImported();

    public abstract boolean isBuiltIn();

    public abstract IGlobalIdentifier getDefaultSource();

    public abstract String getTagName();

    public abstract void serializeRef(XMLWriter writer);

    public abstract void serializeRef(XMLWriter writer, String ns);

    /**
     * The element to read is passed in along with the reader, so the caller must have located it
     * first.
     */
    public abstract void deserializeRef(XMLReader reader, XMLReader.XMLElement elem);

    public abstract void deserializeRef(XMLReader reader, XMLReader.XMLElement elem, String prefix);

    public abstract void serializeDesc(XMLWriter writer);

    public abstract JSONObject toJSON(JSONObject object) throws JSONException;

    public abstract JSONObject toJSON(JSONObject object, String name) throws JSONException;

    public abstract void deserializeRef(JSONObject object) throws JSONException;

    public abstract void deserializeRef(JSONObject object, String name) throws JSONException;
}
