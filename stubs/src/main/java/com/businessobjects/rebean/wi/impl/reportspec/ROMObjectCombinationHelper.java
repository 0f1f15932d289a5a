// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.internal.rom.IAxis;
import com.businessobjects.rebean.wi.internal.rom.IBreak;
import com.businessobjects.rebean.wi.internal.rom.IDataContext;
import com.businessobjects.rebean.wi.internal.rom.IDataContextAttachment;
import com.businessobjects.rebean.wi.internal.rom.IDataExpression;
import com.businessobjects.rebean.wi.internal.rom.IDataSpec;
import com.businessobjects.rebean.wi.internal.rom.IPluginInfo;
import com.businessobjects.rebean.wi.internal.rom.IXElement;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.XElement;

/** Edits a visualization element: its axes, plug-in, data contexts, their attachments ("attach") and expressions. */
public class ROMObjectCombinationHelper {
    /** The axis at the index, the missing axes up to it added. */
    public static IAxis getAxis(IXElement a0, int a1) {
        XElement element = (XElement) a0;
        while (element.countAxis() <= a1) element.add(new XElement.Axis(element.countAxis()));
        return element.getAxis(a1);
    }

    public static IPluginInfo getPluginInfo(IXElement a0) { return ((XElement) a0).getPluginInfo(); }

    public static IDataSpec getDataSpec(IXElement a0) { return ((XElement) a0).getDataSpec(); }

    public static IDataContext addDataContext(IDataSpec a0, String a1) {
        XElement element = (XElement) a0;
        DynamicBlock.DataContext context = element.add(new DynamicBlock.DataContext(ReportElement.newID()));
        context.setPropertyByName("name", a1);
        context.setPropertyByName("attach", "");
        return context;
    }

    /** A new attachment, at the end of the context's "attach", to no axis until its axis index is set. */
    public static IDataContextAttachment addDataContextAttachment(IDataContext a0) {
        ReportElement context = (ReportElement) a0;
        int position = a0.getAttachmentList().size();
        context.setPropertyByName("attach", (context.get("attach") + " -1").trim());
        return new IDataContextAttachment() {
            public int getAxisIndex() { return a0.getAttachmentList().get(position).getAxisIndex(); }
            public IBreak getBreak() { return null; }
            public void setAxisIndex(int index) {
                String[] items = ((String) context.get("attach")).split(" ");
                items[position] = String.valueOf(index);
                context.setPropertyByName("attach", String.join(" ", items));
            }
        };
    }

    public static IDataExpression addDataExpression(IDataContext a0) {
        ReportElement context = (ReportElement) a0;
        return context.add(new ReportElement(ReportElement.newID()));
    }
}
