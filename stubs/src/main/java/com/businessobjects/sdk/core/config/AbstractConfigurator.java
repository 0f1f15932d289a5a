// Stand-in for the host SDK core (services, configurators, contexts): it cannot be had here. Called members only.
package com.businessobjects.sdk.core.config;

import com.google.inject.Module;

import java.util.ArrayList;
import java.util.List;

/** A plug-in's configurator: the host creates it by name and installs the modules it adds. */
public abstract class AbstractConfigurator {
    private final List<Module> m_modules = new ArrayList<>();
    private final List<ModuleType> m_types = new ArrayList<>();

    protected void addModule(Module module, ModuleType type) {
        m_modules.add(module);
        m_types.add(type);
    }

    public List<Module> getModules(ModuleType type) {
        List<Module> modules = new ArrayList<>();
        for (int i = 0; i < m_modules.size(); i++) {
            if (m_types.get(i) == type) {
                modules.add(m_modules.get(i));
            }
        }
        return modules;
    }
}
