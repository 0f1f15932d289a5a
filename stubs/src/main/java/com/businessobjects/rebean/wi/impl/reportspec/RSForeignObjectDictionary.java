// Stand-in for the report engine's foreign-object dictionary of a report structure: it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObject;
import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObjectDictionary;

import java.util.ArrayList;
import java.util.List;

/** The document's foreign objects, in the order they were added; the list is live. */
public class RSForeignObjectDictionary implements IRSForeignObjectDictionary {
    private final List<IRSForeignObject> m_foreignObjects = new ArrayList<>();

    @Override
    public List<IRSForeignObject> getForeignObjects() {
        return m_foreignObjects;
    }
}
