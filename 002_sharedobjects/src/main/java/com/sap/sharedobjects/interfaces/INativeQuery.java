package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.model.query.PQuery;

/*
 * This is a dedicated query, with its own data accessor library
 */
public interface INativeQuery extends ICheckIntegrity, IUnknown {
    /**
     * Same schema-then-snapshot pair as INativeProjection, plus integrity checks and interface
     * querying.
     */
    IDataSchema createDataSchema(IContentBuilder builder);

    IDataSnapshot createDataSnapShot(IContentBuilder builder, IDataSchema dataSchema);

    /*
     * Try to translate into PQuery
     */
    PQuery getAsPQuery();
}
