// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.internal.rom.IReportElement;

public class RSManager {
    public static Object getElement(IReportElement a0) { return null; }
}
