/*
 * Describes one placed layout cell: its zone description, the zone, row and cell that hold it, and
 * the expression value shown there. Each getter returns one of these parts, so a caller walking
 * cells can reach both the layout structure and the data from a single instance.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.component.generic.ILayoutCell;
import com.sap.sharedobjects.component.generic.ILayoutRow;
import com.sap.sharedobjects.component.generic.ILayoutZone;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;

public interface ILayoutCellInstance {

    public abstract IZoneDesc getZoneDesc();

    public abstract ILayoutZone getLayoutZone();

    public abstract ILayoutRow getLayoutRow();

    public abstract ILayoutCell getLayoutCell();

    public abstract IExpressionValue getValue();

}
