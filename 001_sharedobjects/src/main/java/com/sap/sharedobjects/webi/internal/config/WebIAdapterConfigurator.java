/*
 * Configuration whose constructor adds one WebIAdapterModule with module type GLOBAL; that module
 * registers the plugin and binds the services.
 */
package com.sap.sharedobjects.webi.internal.config;

import com.businessobjects.sdk.core.config.AbstractConfigurator;
import com.businessobjects.sdk.core.config.ModuleType;

public class WebIAdapterConfigurator extends AbstractConfigurator
{
    public WebIAdapterConfigurator()
    {       
        // Registers the WebI adapter module globally.
        addModule(new WebIAdapterModule(), ModuleType.GLOBAL);
    }
    
}
