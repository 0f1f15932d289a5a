// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.services;

import com.businessobjects.sdk.core.context.IContext;
import java.util.List;
import java.util.Map;

public interface IConfigurationService {
    Map<String,String> getUserAttributes(IContext context);
    List<String> getUserSecuredCommands(IContext context);
}
