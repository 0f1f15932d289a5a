/*
 * Holds string constants that the code groups, by its comments, into plugin property names,
 * report-spec export options and matching import options, followed by merge keys and a token key.
 * The interface declares no methods, so it only supplies these shared values.
 */
package com.sap.sharedobjects.webi;

/**
 * Fields in an interface are implicitly public, static and final, so any class can reach these
 * values through the interface name or by implementing it.
 */
public interface WebIConstant
{
    // ///////////////////////////////////////////////////////////////////////
    // Properties names for the WebI plugin
    // ///////////////////////////////////////////////////////////////////////

    static public final String MERGE_QUERY = "MergeQuery";
    static public final String MERGE_VARIABLE = "MergeVariable";
    static public final String GENERATE_QUERYDATA = "QueryResults";
    static public final String GENERATE_PROJECTIONDATA = "ProjectionResults";
    static public final String IMPLANT_AS_TEMPLATE = "TemplateMode";
    static public final String IMPLANT_WITH_STYLE = "KeepStyle";
    static public final String IMPLANT_GENERIC = "GenericComponent";
    static public final String EXECUTE_REFRESH = "RunQuery";
    static public final String RENAME_ELTS_AFTER_IMPORT = "RenameEltsAfterImport";




    static public final String GENERATE_REPORTSPEC = "GenerateReportSpec";
    static public final String GENERATE_GENERICLAYOUT = "GenerateGenericLayout";
    
    // export options
    static public final String RSEXPORT_ALERTERS = "ExportAlerters";
    static public final String RSEXPORT_PAGES = "ExportPages";
    static public final String RSEXPORT_STYLES = "ExportStyles";
    static public final String RSEXPORT_FOREIGNOBJECTS = "ExportForeignObjects";
    static public final String RSEXPORT_CSS = "ExportCSS";
    static public final String RSEXPORT_LOCALSTYLES = "ExportLocalStyles";
    // import options
    static public final String RSIMPORT_ALERTERS = "ImportAlerters";
    static public final String RSIMPORT_PAGES = "ImportPages";
    static public final String RSIMPORT_STYLES = "ImportStyles";
    static public final String RSIMPORT_FOREIGNOBJECTS = "ImportForeignObjects";
    static public final String RSIMPORT_CSS = "ImportCSS";
    static public final String RSIMPORT_LOCALSTYLES = "ImportLocalStyles";

    
    /**
     * ENABLE, DISABLE and DEFAULT are plain word values placed right after USE_INTELLIGENT_IMPORT;
     * nothing here links them to that key.
     */
    static public final String USE_INTELLIGENT_IMPORT = "UseIntelligentImport";
    static public final String ENABLE = "Enable";
    static public final String DISABLE = "Disable";
    static public final String DEFAULT = "Default";
 
    /**
     * The two merge keys differ only in matching by datasource id or by datasource name.
     */
    static public final String MERGEBYDATASOURCEID = "MergeByDatasourceId";
    static public final String MERGEBYDATASOURCENAME = "MergeByDatasourceName";

    /**
     * Unlike the other values, this one is a slash-separated path rather than a single word.
     */
    static public final String PROPERTY_TOKEN_FORM = "webi/token";

}
