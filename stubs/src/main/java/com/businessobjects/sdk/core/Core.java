// Stand-in for the host SDK core (services, configurators, contexts): it cannot be had here. Called members only.
package com.businessobjects.sdk.core;

import com.businessobjects.sdk.core.config.AbstractConfigurator;
import com.businessobjects.sdk.core.config.ModuleType;
import com.businessobjects.sdk.core.context.IContext;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Starts the host as the report engine does: on first use it finds the plug-ins' configurators
 * (META-INF/services/com.businessobjects.sdk.core.config.AbstractConfigurator), builds one injector
 * from their GLOBAL modules and the host's own services, and answers every lookup from it.
 */
public class Core {
    private static Injector g_injector;

    private static synchronized Injector injector() {
        if (g_injector == null) {
            List<Module> modules = new ArrayList<>();
            modules.add(new HostModule());
            for (AbstractConfigurator configurator : ServiceLoader.load(AbstractConfigurator.class)) {
                modules.addAll(configurator.getModules(ModuleType.GLOBAL));
            }
            g_injector = Guice.createInjector(modules);
        }
        return g_injector;
    }

    public static <T> T getService(Class<T> service) {
        return injector().getInstance(service);
    }

    /** The contextual services keep their state in the document's workspace, so one instance serves every context. */
    public static <T> T getService(Class<T> service, IContext context) {
        return injector().getInstance(service);
    }

    public static <T> T create(Class<T> type) {
        return injector().getInstance(type);
    }

    /** The parent (the report structure) is not kept: the stand-in model objects need none. */
    public static <T> T create(Class<T> type, Object parent) {
        return injector().getInstance(type);
    }
}
