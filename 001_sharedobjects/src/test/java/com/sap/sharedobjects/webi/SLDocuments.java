/*
 * Builds the documents and queries that the shared-object tests work on. A document gets a fresh
 * workspace, and `addQuery`, `addVariable` and `dictionary` all reach the data provider, workspace
 * and dictionary services through that workspace. Each service is looked up again on every call,
 * using the one shared `CONTEXT`, and is cast to its non-contextual interface.
 */
package com.sap.sharedobjects.webi;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.service.DataProviderService;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.dictionary.Variable;
import com.sap.sl.dictionary.service.DictionaryService;
import com.sap.sl.sdk.dataprovider.service.DataProviderContextualService;
import com.sap.sl.sdk.dictionary.service.DictionaryContextualService;
import com.sap.sl.sdk.impl.DataSourceInfoImpl;
import com.sap.sl.sdk.impl.QuerySpecImpl;
import com.sap.sl.sdk.impl.WorkspaceImpl;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.service.WorkspaceService;

import java.util.Arrays;

/** The host's part: open documents with a workspace, their data sources, data providers and variables, built in the semantic layer stand-in. */
final class SLDocuments {
    /**
     * An empty anonymous context that every service lookup here and in the test classes passes, so
     * all of them resolve against the same instance.
     */
    static final IContext CONTEXT = new IContext() { };

    private SLDocuments() { }

    /** A data source "SALES": Country (dimension) and Revenue (measure) of two countries. */
    static DataSourceInfoImpl sales() {
        return new DataSourceInfoImpl(DataSourceType.OPEN, "SALES", "Sales")
            .addObject("CTRY", "Country", ExpressionQualification.DIMENSION, DataType.STRING)
            .addObject("REV", "Revenue", ExpressionQualification.MEASURE, DataType.NUMERIC)
            .addRow("France", 12.5).addRow("Italy", 7.0);
    }

    /**
     * The workspace must be set before `addQuery`, `addVariable` or `dictionary` is called on this
     * document, because they all read `getWorkspace()`.
     */
    static DocumentInstance document() {
        DocumentInstance doc = new DocumentInstance();
        doc.setWorkspace(new WorkspaceImpl());
        return doc;
    }

    /** A data provider on the source selecting the objects of these keys, prepared and run. */
    static DataProvider addQuery(DocumentInstance doc, DataSourceInfoImpl source, String... keys) {
        DataProvider dp = workspaceService().addDataProvider(doc.getWorkspace(), source);
        // Object ids are the source key, a dot and the object key, so `sales()` with `"CTRY"`
        // gives `"SALES.CTRY"`, as the serialized query specs in SharedQueryTest show.
        String[] ids = Arrays.stream(keys).map(key -> source.getKey() + "." + key).toArray(String[]::new);
        DataProviderService dpService = dpService();
        dpService.setQuerySpec(dp, new QuerySpecImpl(ids));
        // The spec is set, prepared and then run in that order, so the returned provider already
        // holds rows (for example two rows for `sales()`).
        dpService.prepare(dp);
        dpService.run(dp);
        return dp;
    }

    static Variable addVariable(DocumentInstance doc, String name, String formula) {
        // Every variable made here is a measure, and the last two arguments are passed as null.
        return dictionaryService().createVariable(doc.getWorkspace(), name, formula, ExpressionQualification.MEASURE, null, null);
    }

    /**
     * Fetched anew on each call rather than cached, then cast from the contextual service type.
     */
    static DataProviderService dpService() {
        return (DataProviderService) Core.getService(DataProviderContextualService.class, CONTEXT);
    }

    static WorkspaceService workspaceService() {
        return (WorkspaceService) Core.getService(WorkspaceContextualService.class, CONTEXT);
    }

    static DictionaryService dictionaryService() {
        return (DictionaryService) Core.getService(DictionaryContextualService.class, CONTEXT);
    }

    static Dictionary dictionary(DocumentInstance doc) {
        return dictionaryService().getDictionary(doc.getWorkspace());
    }
}
