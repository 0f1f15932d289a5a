package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.interfaces.projection.IZoneDesc;

public interface IZoneDescRef extends IReference {
    /**
     * Narrows the reference description to a zone description.
     */
    public abstract IZoneDesc getDescription();
}
