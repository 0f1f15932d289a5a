// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.internal.rom;

import com.businessobjects.rebean.wi.model.reportspec.AxisRole;

public interface IDynamicBlock extends IDataBlockContainer {
    int getID();
    IDataSpec getDataSpec();
    int countAxis();
    IAxis getAxis(int index);
    int getAxisIndexByRole(IDynamicBlock.AxisRole role);
    IReportElement getElementByID(int id);
    public enum AxisRole {
        COL;
    }
}
