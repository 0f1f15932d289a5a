// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.services.IDocumentInstanceService;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sl.workspace.Workspace;

public class DocumentInstanceServiceImpl implements IDocumentInstanceService {
    @Override
    public Workspace getWorkspace(IContext context, IDocumentInstance doc) {
        return ((DocumentInstance) doc).getWorkspace();
    }
}
