// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObject;
import com.businessobjects.rebean.wi.services.IForeignObjectService;
import com.businessobjects.sdk.core.context.IContext;

public class ForeignObjectServiceImpl implements IForeignObjectService {
    @Override
    public IRSForeignObject addForeignObject(IContext a0, IDocumentInstance a1, String a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void cleanUnusedObjects(IContext a0, IDocumentInstance a1, String a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
