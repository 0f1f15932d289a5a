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
    public static IAxis getAxis(IXElement xElement, int index) {
        XElement element = (XElement) xElement;
        while (element.countAxis() <= index) element.add(new XElement.Axis(element.countAxis()));
        return element.getAxis(index);
    }

    public static IPluginInfo getPluginInfo(IXElement xElement) { return ((XElement) xElement).getPluginInfo(); }

    public static IDataSpec getDataSpec(IXElement xElement) { return ((XElement) xElement).getDataSpec(); }

    public static IDataContext addDataContext(IDataSpec dataSpec, String name) {
        XElement element = (XElement) dataSpec;
        DynamicBlock.DataContext context = element.add(new DynamicBlock.DataContext(ReportElement.newID()));
        context.setPropertyByName("name", name);
        context.setPropertyByName("attach", "");
        return context;
    }

    /** A new attachment, at the end of the context's "attach", to no axis until its axis index is set. */
    public static IDataContextAttachment addDataContextAttachment(IDataContext dataContext) {
        ReportElement context = (ReportElement) dataContext;
        int position = dataContext.getAttachmentList().size();
        context.setPropertyByName("attach", (context.get("attach") + " -1").trim());
        return new IDataContextAttachment() {
            public int getAxisIndex() { return dataContext.getAttachmentList().get(position).getAxisIndex(); }
            public IBreak getBreak() { return null; }
            public void setAxisIndex(int index) {
                String[] items = ((String) context.get("attach")).split(" ");
                items[position] = String.valueOf(index);
                context.setPropertyByName("attach", String.join(" ", items));
            }
        };
    }

    public static IDataExpression addDataExpression(IDataContext dataContext) {
        ReportElement context = (ReportElement) dataContext;
        return context.add(new ReportElement(ReportElement.newID()));
    }
}
