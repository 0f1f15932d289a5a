// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.viewing.IResourceInfo;
import com.businessobjects.rebean.wi.services.IResourceManagerService;
import com.businessobjects.sdk.core.context.IContext;
import java.util.Map;
import java.util.Properties;

public class ResourceManagerServiceImpl implements IResourceManagerService {
    @Override
    public String addResource(IContext a0, IDocumentInstance a1, IResourceInfo a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public Map<String,Properties> getResourceList(IContext a0, IDocumentInstance a1) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
