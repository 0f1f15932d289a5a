// Stand-in for the host SDK core (services, configurators, contexts): it cannot be had here. Called members only.
package com.businessobjects.sdk.core.config;

import com.google.inject.Module;

public abstract class AbstractConfigurator {
    protected void addModule(Module a0, ModuleType a1) {  }
    public AbstractConfigurator() { }
}
