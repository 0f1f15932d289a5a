package com.sap.sharedobjects.example;

import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.SharedObjectsFactory;
import com.sap.sharedobjects.component.sl.SLComponentQualifier;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.webi.ISharedObjectPersistenceService;
import com.sap.sharedobjects.webi.IWebISharedObjectDocumentService;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService;
import com.sap.sharedobjects.webi.IWebISharedObjectService;
import com.sap.sharedobjects.webi.WebIQualifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The host's part: starts the plug-in through Core, as the report engine does, and calls it. */
public class Example {
    public static void main(String[] args) {
        // The first lookup starts the host: the plug-in's configurator registers it, its components and its services.
        ISharedObjectPersistenceService persistence = Core.getService(ISharedObjectPersistenceService.class);
        SharedObjectsFactory factory = SharedObjectsFactory.getInstance();
        System.out.println("plug-in " + WebIQualifier.WEBI + ": " + factory.getPlugin(WebIQualifier.WEBI).getClass().getName());
        for (IQualifier qualifier : List.<IQualifier>of(SLComponentQualifier.DATASOURCE, SLComponentQualifier.QUERYSPEC,
                WebIComponentQualifier.REPORTSPEC, WebIComponentQualifier.DP_SETTINGS, WebIComponentQualifier.VARIABLES))
            System.out.println("component " + qualifier + ": " + factory.getProperties(qualifier).getClassName().getName());
        for (Class<?> service : List.of(IWebISharedObjectService.class, IWebISharedObjectManagementService.class,
                IWebISharedObjectDocumentService.class, ISharedObjectPersistenceService.class))
            System.out.println("service " + service.getSimpleName() + ": " + Core.getService(service).getClass().getName());

        // A small model: one query definition with a dimension and a measure.
        ISharedObjectsManager model = factory.create();
        IContentBuilder builder = model.createBuilder(DefinitionType.QUERY);
        builder.createExpression(builder.createExpression("Country", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, null));
        builder.createExpression(builder.createExpression("Revenue", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, null));
        builder.complete();

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        persistence.save(saved, model, persistence.createOptions());
        System.out.println("saved: " + saved.toString(StandardCharsets.UTF_8));
        ISharedObjectsManager loaded = persistence.load(new ByteArrayInputStream(saved.toByteArray()));
        for (IDefinition definition : loaded.getDefinitions(DefinitionType.QUERY))
            for (IExpressionRef expression : definition.getLocalExpressions())
                System.out.println("loaded " + definition.getType() + " expression " + expression.getDescription().getName()
                        + " (" + expression.getDescription().getDatatype() + ")");
    }
}
