/*
 * One zone instance: its layout zone, and the value of an expression there, looked up either by
 * expression reference or by global identifier.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.component.generic.ILayoutZone;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;

public interface IZoneInstance {
    public abstract ILayoutZone getLayout();

    public abstract IExpressionValue getValue(IExpressionRef exprRef);

    public abstract IExpressionValue getValue(IGlobalIdentifier expr);
}
