package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;

/*
 * This is a dedicated projection, with its own data accessor library
 */
public interface INativeProjection {
    IDataSchema createDataSchema(IContentBuilder builder);

    /**
     * Snapshot creation takes a schema, so createDataSchema is called before this.
     */
    IDataSnapshot createDataSnapShot(IContentBuilder builder, IDataSchema dataSchema);
}
