// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.internal.rom.IAxis;
import com.businessobjects.rebean.wi.internal.rom.IDataContext;
import com.businessobjects.rebean.wi.internal.rom.IDataContextAttachment;
import com.businessobjects.rebean.wi.internal.rom.IDataExpression;
import com.businessobjects.rebean.wi.internal.rom.IDataSpec;
import com.businessobjects.rebean.wi.internal.rom.IPluginInfo;
import com.businessobjects.rebean.wi.internal.rom.IXElement;

public class ROMObjectCombinationHelper {
    public static IAxis getAxis(IXElement a0, int a1) { return null; }
    public static IPluginInfo getPluginInfo(IXElement a0) { return null; }
    public static IDataSpec getDataSpec(IXElement a0) { return null; }
    public static IDataContext addDataContext(IDataSpec a0, String a1) { return null; }
    public static IDataContextAttachment addDataContextAttachment(IDataContext a0) { return null; }
    public static IDataExpression addDataExpression(IDataContext a0) { return null; }
}
