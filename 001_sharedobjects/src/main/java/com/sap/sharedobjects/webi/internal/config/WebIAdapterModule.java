/*
 * Guice module that hooks the WebI adapter into the shared-objects framework. Its configure method
 * registers a WebI plugin and five component classes with the SharedObjectsFactory singleton, and
 * binds four service interfaces to their implementations. All of this happens only while the
 * factory has no plugin under the WEBI qualifier, so a second instance configured after the first
 * registers and binds nothing.
 */
package com.sap.sharedobjects.webi.internal.config;

import com.google.inject.AbstractModule;
import com.sap.sharedobjects.SharedObjectsFactory;
import com.sap.sharedobjects.component.sl.impl.DSLDataSource;
import com.sap.sharedobjects.component.sl.impl.DSLQueryDefinition;
import com.sap.sharedobjects.component.webi.impl.WebIReportSpec;
import com.sap.sharedobjects.webi.ISharedObjectPersistenceService;
import com.sap.sharedobjects.webi.IWebISharedObjectDocumentService;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService;
import com.sap.sharedobjects.webi.IWebISharedObjectService;
import com.sap.sharedobjects.webi.WebIQualifier;
import com.sap.sharedobjects.webi.consumer.metadata.WebINativeVariables;
import com.sap.sharedobjects.webi.consumer.query.WebIDataProviderSettings;
import com.sap.sharedobjects.webi.internal.WebIPlugin;
import com.sap.sharedobjects.webi.service.SharedObjectPersistenceServiceImpl;
import com.sap.sharedobjects.webi.service.WebISharedObjectDocumentServiceImpl;
import com.sap.sharedobjects.webi.service.WebISharedObjectManagementServiceImpl;
import com.sap.sharedobjects.webi.service.WebISharedObjectServiceImpl;

public class WebIAdapterModule extends AbstractModule
{
	/**
	 * Set at the end of each configure call, so only the first call on an instance can register
	 * anything.
	 */
	private boolean m_bRegistered = false;
    @Override
    public void configure()
    {
    		if(m_bRegistered == false)
    		{
	    		SharedObjectsFactory soFactory = SharedObjectsFactory.getInstance();   
	    		// The factory check makes registration once-only across instances: if a WEBI
	    		// plugin is already registered, this module also skips its component classes and
	    		// its service bindings.
	    		if (soFactory.getPlugin(WebIQualifier.WEBI) == null)
	        {
	    			//register WEBI plug in
	    			soFactory.registerPlugin(WebIQualifier.WEBI, new WebIPlugin());
	    			
	       		//register eq component classes
	       		soFactory.addComponent( DSLDataSource.class);
	       		// Component classes are added only together with the plugin, inside the same
	       		// check, so they are never added twice by this module.
	       		soFactory.addComponent( DSLQueryDefinition.class);
	       		soFactory.addComponent( WebIReportSpec.class);
	       		soFactory.addComponent( WebIDataProviderSettings.class);
	       		soFactory.addComponent( WebINativeVariables.class);
	       		
	    		   //
	       	   // register a binding for the IWebISharedObjectService
	       	   //
	       	   bind( IWebISharedObjectService.class).to( WebISharedObjectServiceImpl.class);
	       		
	       	   //
	       	   // register a binding for the IWebISharedObjectManagementService
	       	   //
	       	   bind( IWebISharedObjectManagementService.class).to( WebISharedObjectManagementServiceImpl.class);
	       	   
	       	   //
	       	   // register a binding for the IWebISharedObjectDocumentService
	       	   //
	       	   bind( IWebISharedObjectDocumentService.class).to( WebISharedObjectDocumentServiceImpl.class);       	   
	       	   
	       	   //
	       	   // register a binding for the ISharedObjectPersistenceService
	       	   //
	       	   bind( ISharedObjectPersistenceService.class).to( SharedObjectPersistenceServiceImpl.class);
	        }
    		}

      // Set even when the factory check skipped registration, so later calls on this instance do
      // nothing.
      m_bRegistered = true;
    }    
}
