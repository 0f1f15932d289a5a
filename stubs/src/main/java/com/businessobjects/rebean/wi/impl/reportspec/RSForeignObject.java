// Stand-in for the report engine's foreign object (a typed bag of string properties kept in the report structure): it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObject;

import java.util.HashMap;
import java.util.Map;

/** One foreign object: its type and its properties. Identity is the object itself. */
public class RSForeignObject implements IRSForeignObject {
    private final String m_type;
    private final Map<String, String> m_properties = new HashMap<>();

    public RSForeignObject(String type) {
        m_type = type;
    }

    @Override
    public Object getType() {
        return m_type;
    }

    @Override
    public String getProperty(String name) {
        return m_properties.get(name);
    }

    @Override
    public void setProperty(String name, String value) {
        m_properties.put(name, value);
    }
}
