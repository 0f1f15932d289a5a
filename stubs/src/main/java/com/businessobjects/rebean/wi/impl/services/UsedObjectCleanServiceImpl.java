// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.expression.UsedObjectsResult;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.services.IUsedObjectCleanService;
import com.businessobjects.sdk.core.context.IContext;
import java.util.List;

public class UsedObjectCleanServiceImpl implements IUsedObjectCleanService {
    @Override
    public UsedObjectsResult getUsedObjects(IContext a0, IDocumentInstance a1, List<IRSReportElement> a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void cleanUnusedObjects(IContext a0, IDocumentInstance a1, UsedObjectsResult a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
