// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members, and wrap for the document model.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.internal.rom.IReportElement;

import java.util.HashMap;
import java.util.Map;

/** Finds the report element that wraps a report output object. */
public class RSManager {
    private static final Map<IReportElement, Object> WRAPPERS = new HashMap<>();

    public static synchronized Object getElement(IReportElement rom) { return WRAPPERS.get(rom); }

    /** For the document model: the element wraps the report output object. */
    public static synchronized <T extends IReportElement> T wrap(T rom, Object element) {
        WRAPPERS.put(rom, element);
        return rom;
    }
}
