// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sl.workspace.Workspace;

public interface IDocumentInstanceService {
    Workspace getWorkspace(IContext context, IDocumentInstance doc);
}
