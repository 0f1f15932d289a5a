/*
 * Checks what the host's start leaves behind, with no setup in the test. Core must resolve each of
 * the four service interfaces to its implementation class. The shared-objects factory must return
 * the WebI plug-in for the WEBI qualifier and hold the expected class name for five component
 * qualifiers.
 */
package com.sap.sharedobjects.webi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.SharedObjectsFactory;
import com.sap.sharedobjects.component.sl.SLComponentQualifier;
import com.sap.sharedobjects.component.sl.impl.DSLDataSource;
import com.sap.sharedobjects.component.sl.impl.DSLQueryDefinition;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.component.webi.impl.WebIReportSpec;
import com.sap.sharedobjects.webi.consumer.metadata.WebINativeVariables;
import com.sap.sharedobjects.webi.consumer.query.WebIDataProviderSettings;

import com.sap.sharedobjects.webi.internal.WebIPlugin;
import com.sap.sharedobjects.webi.service.SharedObjectPersistenceServiceImpl;
import com.sap.sharedobjects.webi.service.WebISharedObjectDocumentServiceImpl;
import com.sap.sharedobjects.webi.service.WebISharedObjectManagementServiceImpl;
import com.sap.sharedobjects.webi.service.WebISharedObjectServiceImpl;
import org.junit.jupiter.api.Test;

import java.util.Map;

/** The host starts the plug-in through its configurator; nothing is registered by hand. */
class StartTest {
    @Test
    void startRegistersPluginComponentsAndServices() {
        assertInstanceOf(WebISharedObjectServiceImpl.class, Core.getService(IWebISharedObjectService.class));
        assertInstanceOf(WebISharedObjectManagementServiceImpl.class, Core.getService(IWebISharedObjectManagementService.class));
        assertInstanceOf(WebISharedObjectDocumentServiceImpl.class, Core.getService(IWebISharedObjectDocumentService.class));
        assertInstanceOf(SharedObjectPersistenceServiceImpl.class, Core.getService(ISharedObjectPersistenceService.class));
        // The factory is the process-wide instance, so this sees whatever the start registered.
        SharedObjectsFactory factory = SharedObjectsFactory.getInstance();
        assertInstanceOf(WebIPlugin.class, factory.getPlugin(WebIQualifier.WEBI));
        // Map.of iterates in no fixed order, but each entry is asserted on its own, so order does
        // not matter. The qualifier's text is the failure message.
        Map.of(SLComponentQualifier.DATASOURCE, DSLDataSource.class, SLComponentQualifier.QUERYSPEC, DSLQueryDefinition.class,
                WebIComponentQualifier.REPORTSPEC, WebIReportSpec.class, WebIComponentQualifier.DP_SETTINGS, WebIDataProviderSettings.class,
                WebIComponentQualifier.VARIABLES, WebINativeVariables.class)
            .forEach((qualifier, type) -> assertEquals(type, factory.getProperties(qualifier).getClassName(), qualifier.toString()));
    }
}
