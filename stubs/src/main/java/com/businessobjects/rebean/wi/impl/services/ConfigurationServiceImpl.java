// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.services.IConfigurationService;
import com.businessobjects.sdk.core.context.IContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's attributes and secured commands, per context. Both are live: the host's part fills them
 * for its contexts (e.g. the attribute SessionInfo.userId, the command enable_shared_objects).
 */
public class ConfigurationServiceImpl implements IConfigurationService {
    private final Map<IContext, Map<String,String>> attributes = new HashMap<>();
    private final Map<IContext, List<String>> commands = new HashMap<>();

    @Override
    public synchronized Map<String,String> getUserAttributes(IContext context) {
        return attributes.computeIfAbsent(context, c -> new HashMap<>());
    }

    @Override
    public synchronized List<String> getUserSecuredCommands(IContext context) {
        return commands.computeIfAbsent(context, c -> new ArrayList<>());
    }
}
