// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.viewing.IResourceInfo;
import com.businessobjects.sdk.core.context.IContext;
import java.util.Map;
import java.util.Properties;

public interface IResourceManagerService {
    String addResource(IContext context, IDocumentInstance doc, IResourceInfo resourceInfo);
    Map<String,Properties> getResourceList(IContext context, IDocumentInstance doc);
}
