// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.viewing.IResourceInfo;
import com.businessobjects.rebean.wi.services.IResourceManagerService;
import com.businessobjects.sdk.core.context.IContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

/** The embedded resources of each document, by id: their "mime" type and "size". */
public class ResourceManagerServiceImpl implements IResourceManagerService {
    private final Map<IDocumentInstance, Map<String, Properties>> m_resources = new WeakHashMap<>();

    @Override
    public synchronized String addResource(IContext context, IDocumentInstance doc, IResourceInfo resourceInfo) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    @Override
    public synchronized Map<String,Properties> getResourceList(IContext context, IDocumentInstance doc) {
        return m_resources.computeIfAbsent(doc, d -> new LinkedHashMap<>());
    }
}
