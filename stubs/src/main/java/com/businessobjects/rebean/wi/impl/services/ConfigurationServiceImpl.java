// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.services.IConfigurationService;
import com.businessobjects.sdk.core.context.IContext;
import java.util.List;
import java.util.Map;

public class ConfigurationServiceImpl implements IConfigurationService {
    @Override
    public Map<String,String> getUserAttributes(IContext a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public List<String> getUserSecuredCommands(IContext a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
