/*
 * Turns one report block or free cell into a shared-object definition: a projection (data schema,
 * filters, ranking, optional data snapshot), optionally a generic layout component, and optionally
 * an embedded copy of the exported report spec. createSO runs a fixed sequence on a private
 * instance: it exports the element and builds the alerter style map, builds and caches the schema,
 * builds the layout (which also creates the zone data manager), reads a data snapshot through that
 * manager, and then completes every builder that was created. The projection pass records
 * ROM-to-shared-object mappings in fields: axes, breaks, zones, expressions by ROM element ID, and
 * expressions by client ID. The layout and snapshot passes later read these maps, so
 * processStructure must run before createLayout, and createLayout must run before
 * createDataSnapShot. Content builders and the resources handler are created lazily on first use
 * and released in complete().
 */
package com.sap.sharedobjects.webi.builder.layout;

import com.businessobjects.rebean.common.model.IList;
import com.businessobjects.rebean.wi.impl.reportspec.ROMObjectCombinationHelper;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCell;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSDynamicBlock;
import com.businessobjects.rebean.wi.impl.xml.EnumLiteral;
import com.businessobjects.rebean.wi.internal.rom.Content;
import com.businessobjects.rebean.wi.internal.rom.IAxis;
import com.businessobjects.rebean.wi.internal.rom.IBreak;
import com.businessobjects.rebean.wi.internal.rom.ICell;
import com.businessobjects.rebean.wi.internal.rom.IDataBlock;
import com.businessobjects.rebean.wi.internal.rom.IDataBlockContainer;
import com.businessobjects.rebean.wi.internal.rom.IDataContext;
import com.businessobjects.rebean.wi.internal.rom.IDataContextAttachment;
import com.businessobjects.rebean.wi.internal.rom.IDataExpression;
import com.businessobjects.rebean.wi.internal.rom.IDataFilter;
import com.businessobjects.rebean.wi.internal.rom.IDataFilterComponent;
import com.businessobjects.rebean.wi.internal.rom.IDataFilterLeaf;
import com.businessobjects.rebean.wi.internal.rom.IDataFilterNode;
import com.businessobjects.rebean.wi.internal.rom.IDataRanking;
import com.businessobjects.rebean.wi.internal.rom.IDataSort;
import com.businessobjects.rebean.wi.internal.rom.IDataSpec;
import com.businessobjects.rebean.wi.internal.rom.IDesignElement;
import com.businessobjects.rebean.wi.internal.rom.IDocumentSession;
import com.businessobjects.rebean.wi.internal.rom.IDynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.IFormula;
import com.businessobjects.rebean.wi.internal.rom.IFormulaToken;
import com.businessobjects.rebean.wi.internal.rom.IPluginInfo;
import com.businessobjects.rebean.wi.internal.rom.IProperties;
import com.businessobjects.rebean.wi.internal.rom.IPropertyValue;
import com.businessobjects.rebean.wi.internal.rom.IReportElement;
import com.businessobjects.rebean.wi.internal.rom.ITable;
import com.businessobjects.rebean.wi.internal.rom.IXElement;
import com.businessobjects.rebean.wi.internal.rom.impl.XElement;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.BackgroundImageType;
import com.businessobjects.rebean.wi.model.reportspec.ContentWhat;
import com.businessobjects.rebean.wi.model.reportspec.FilterCombinationOperator;
import com.businessobjects.rebean.wi.model.reportspec.FilterOperator;
import com.businessobjects.rebean.wi.model.reportspec.FilterValue;
import com.businessobjects.rebean.wi.model.reportspec.IAlerterDictionary;
import com.businessobjects.rebean.wi.model.reportspec.IAlerterStyle;
import com.businessobjects.rebean.wi.model.reportspec.IBitmapColorBackground;
import com.businessobjects.rebean.wi.model.reportspec.IExportable;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerter;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerterAction;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerterActionStyle;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerterItem;
import com.businessobjects.rebean.wi.model.reportspec.IRSCell;
import com.businessobjects.rebean.wi.model.reportspec.IRSDynamicBlock;
import com.businessobjects.rebean.wi.model.reportspec.IRSExportContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSStyleAttributs;
import com.businessobjects.rebean.wi.model.reportspec.IUrlImageBackground;
import com.businessobjects.rebean.wi.model.reportspec.RankingType;
import com.businessobjects.rebean.wi.model.reportspec.SortOrder;
import com.businessobjects.rebean.wi.model.reportspec.customelement.IRSCustomElement;
import com.businessobjects.rebean.wi.model.viewing.IDocumentOutput;
import com.businessobjects.rebean.wi.model.viewing.IReportEngineOutputProperties;
import com.businessobjects.rebean.wi.model.viewing.IReportEngineOutputSourceFactory;
import com.businessobjects.rebean.wi.model.viewing.ReportEngineOutputFormat;
import com.businessobjects.rebean.wi.model.viewing.ReportEnginePaginationMode;
import com.businessobjects.rebean.wi.services.IExportContainerService;
import com.businessobjects.rebean.wi.services.IReportEngineOutputService;
import com.businessobjects.rebean.wi.toolbox.services.ServiceProvider;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.cvom.ICVOMChartBuilder;
import com.sap.sharedobjects.component.cvom.impl.CVOMBinding;
import com.sap.sharedobjects.component.cvom.impl.CVOMClientProperties;
import com.sap.sharedobjects.component.generic.ICellBuilder;
import com.sap.sharedobjects.component.generic.IGenericFreeCellBuilder;
import com.sap.sharedobjects.component.generic.IGenericTableBuilder;
import com.sap.sharedobjects.component.generic.ILayoutCellBuilder;
import com.sap.sharedobjects.component.generic.ILayoutRowBuilder;
import com.sap.sharedobjects.component.generic.ILayoutZone;
import com.sap.sharedobjects.component.generic.ILayoutZoneBuilder;
import com.sap.sharedobjects.component.transformation.IGenericTransformationBuilder;
import com.sap.sharedobjects.component.webi.ISOFormula;
import com.sap.sharedobjects.component.webi.IWebIFormula;
import com.sap.sharedobjects.component.webi.IWebIReportSpec;
import com.sap.sharedobjects.component.webi.impl.WebIReportSpec;
import com.sap.sharedobjects.component.webi.impl.WebIResources;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.ESortType;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.SortElem;
import com.sap.sharedobjects.interfaces.enums.AxisType;
import com.sap.sharedobjects.interfaces.enums.ContentType;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.enums.LayoutZoneType;
import com.sap.sharedobjects.interfaces.enums.StyleHints;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.layout.ILayoutElementAdapter;
import com.sap.sharedobjects.interfaces.layout.ILayoutSlicer;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaBuilder;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshotBuilder;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.interfaces.projection.IZoneDescBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.EConditionOperator;
import com.sap.sharedobjects.interfaces.projection.filter.ENodeOperator;
import com.sap.sharedobjects.interfaces.projection.filter.ERankingType;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterConditionBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterItem;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterNodeBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.IRanking;
import com.sap.sharedobjects.interfaces.projection.filter.SOValue;
import com.sap.sharedobjects.interfaces.projection.filter.impl.Filter;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.model.ExpressionDescription;
import com.sap.sharedobjects.model.StyleDescription;
import com.sap.sharedobjects.model.layout.LayoutSlicer;
import com.sap.sharedobjects.webi.IWebIProducerContext;
import com.sap.sharedobjects.webi.internal.WebIFormula;
import com.sap.sharedobjects.webi.internal.WebIResourcesHandler;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesProducer;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.Link;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Helper class creating a shared object definition (projection and layout) from a Web Intelligence block or free cell.
 * Usage : BlockCreator.createSO(context, block)
 */

public class BlockCreator
{

    /**
     * Creates the shared object definition of a block.<br/>
     * The data schema built from the rom datablock is used to create the projection component.
     */
    public static IDefinition createSO(IWebIProducerContext context, IRSDynamicBlock reBlock)
    {
        // Each call gets its own creator, so the lazily built builders and mapping tables never
        // carry over from one block to another.
        BlockCreator creator = new BlockCreator(context, reBlock);

        // Calling create methods <= create a RS structure component (except
        // filters and rankings).

        // Creates Alerter definition before (style definition can be directly
        // associated to the table cells).
        IRSExportContainer exportContainer = creator.createWebIRSComponent();
        // Must run before the snapshot step: the resulting map of style class to style is what
        // createDataSnapShot hands to the data manager's initZones.
        creator.setAlertersStyleDictionary(exportContainer.getAlerterDictionary());
        // The schema is cached in m_projSchema, so the second call made from createCVOMDataManager
        // during layout returns this same object instead of rebuilding it.
        IDataSchema schema = creator.processStructure();

        // Without this property no layout is built, so no data manager exists and
        // createDataSnapShot returns null; the projection then carries only the schema.
        boolean bGenericLayout = context.getPropertyBoolean("GenerateGenericLayout");
        if (bGenericLayout)
        {
            IComponent layoutComponent = creator.createLayout();
            // createLayout returns null for a block that is neither a table nor a CVOM chart, and
            // for a chart whose plugin is not supported; the whole definition is then dropped,
            // except for custom elements, which keep the projection-only definition.
            if (layoutComponent == null && !(reBlock instanceof IRSCustomElement))
            {
                return null;
            }
        }

        // processStructure may return null only if the schema builder does; in that case neither
        // schema nor snapshot is attached, but complete() still runs.
        if (schema != null)
        {
            IContentBuilder soProjContentBuilder = creator.getProjContentBuilder();
            soProjContentBuilder.setDataSchema(schema);
            // Depends on the data manager created inside createLayout, which is why this comes
            // after the layout block.
            IDataSnapshot snapshot = creator.createDataSnapShot();
            if (snapshot != null)
                soProjContentBuilder.setDataSnapshot(snapshot);
        }

        // validate all content
        return creator.complete();
    }

    /**
     * Free-cell variant of the same sequence; here a null layout always aborts, because there is
     * no custom-element exception.
     */
    public static IDefinition createSO(IWebIProducerContext context, IRSCell reCell)
    {
        BlockCreator creator = new BlockCreator(context, reCell);

        // Calling create methods <= create a RS structure component (except
        // filters and rankings).

        // Creates Alerter definition before (style definition can be directly
        // associated to the table cells).
        IRSExportContainer exportContainer = creator.createWebIRSComponent();
        creator.setAlertersStyleDictionary(exportContainer.getAlerterDictionary());
        IDataSchema schema = creator.processStructure();

        boolean bGenericLayout = context.getPropertyBoolean("GenerateGenericLayout");
        if (bGenericLayout)
        {
            IComponent layoutComponent = creator.createLayout();
            if (layoutComponent == null)
            {
                return null;
            }
        }

        if (schema != null)
        {
            IContentBuilder soProjContentBuilder = creator.getProjContentBuilder();
            soProjContentBuilder.setDataSchema(schema);
            IDataSnapshot snapshot = creator.createDataSnapShot();
            if (snapshot != null)
                soProjContentBuilder.setDataSnapshot(snapshot);
        }

        // validate all content
        return creator.complete();
    }

    /**
     * Cache of formulas already turned into expressions, keyed by the WebIFormula built from the
     * serialized formula, so a formula used by an axis, a sort and a cell gets one shared
     * expression reference.
     */
    private Map<IWebIFormula, IExpressionRef>   m_mapKnownFormulas  = null;

    private IWebIProducerContext                m_createCtxt        = null;
    private IRSDynamicBlock                     m_reBlock           = null;
    private IRSCell                             m_reCell            = null;
    private IWebIResourcesProducer              m_rsxHandler        = null;
    private IContentBuilder                     m_projBuilder       = null;
    private IContentBuilder                     m_layoutBuilder     = null;
    private IDataSchema                         m_projSchema        = null;

    /**
     * ROM axis position (0, 1, ...) to the axis ID returned by the schema builder; filled by
     * processAxes and read by getAxisId.
     */
    private Map<Integer, Integer>               m_mapSOAxes         = null;
    /**
     * ROM break to the child axis ID created for it; break attachments are resolved through this
     * map before falling back to m_mapSOAxes.
     */
    private Map<IBreak, Integer>                m_mapSOBreaks       = null;
    /**
     * ROM element ID (data expression or free cell) to its expression reference; built in
     * processDataContexts and read by the layout and snapshot steps.
     */
    private Map<Integer, IExpressionRef>        m_mapSOExprs        = null;
    /**
     * ROM data context ID to its finished zone; a free cell stores its single zone under key 0.
     */
    private Map<Integer, IZoneDesc>             m_mapSOZones        = null;

    /**
     * Value of each expression's "client-id" property to its expression; used only to bind CVOM
     * chart feeds.
     */
    private Map<Integer, IExpressionRef>        m_clientID2Expr     = null;
    /**
     * Conditional-format style class name (see setAlertersStyleDictionary) to its translated
     * style.
     */
    private Map<String, IStyleDescription>      m_condFormat        = null;
    /**
     * Created by createDataManager or createCVOMDataManager during layout; stays null when no
     * layout is generated.
     */
    private IZoneDataManager                    m_dataManager       = null;

    /**
     * Exactly one of m_reBlock and m_reCell is set per instance; isCell and getDataBlockContainer
     * choose their branch by which one is non-null.
     */
    private BlockCreator(IWebIProducerContext context, IRSDynamicBlock reBlock)
    {
        m_createCtxt = context;
        m_reBlock = reBlock;
    }

    private BlockCreator(IWebIProducerContext context, IRSCell reCell)
    {
        m_createCtxt = context;
        m_reCell = reCell;
    }

    private IWebIProducerContext getProducerContext()
    {
        return m_createCtxt;
    }

    private IRSReportElement getREObject()
    {
        // The element handed to the export service under the key "block".
        return m_reBlock != null ? (IRSReportElement) m_reBlock : m_reCell;
    }

    private IDynamicBlock getROMBlock()
    {
        // Unwraps the report-spec block to its ROM model; the cast requires the RSDynamicBlock
        // implementation, not just the interface.
        return m_reBlock != null ? (IDynamicBlock) ((RSDynamicBlock) m_reBlock).getWrapped() : null;
    }

    private ICell getROMCell()
    {
        return m_reCell != null ? (ICell) ((RSCell) m_reCell).getWrapped() : null;
    }

    private IDataBlock getROMDataBlock()
    {
        return getDataBlockContainer().getDataBlock();
    }

    private IDocumentSession getROMSession()
    {
        return getDataBlockContainer().getSession();
    }

    /**
     * Returns null when neither element is set; getROMDataBlock and getROMSession dereference the
     * result directly, so both constructors must be given a non-null element.
     */
    private IDataBlockContainer getDataBlockContainer()
    {
        if (m_reBlock != null)
            return getROMBlock();
        if (m_reCell != null)
            return getROMCell();
        return null;
    }

    /**
     * Lazily created on first use, either by createWebIRSComponent when GenerateReportSpec is on
     * or by createLayout; if neither runs, complete() produces no layout definition.
     */
    private IContentBuilder getLayoutContentBuilder()
    {
        if (m_layoutBuilder == null)
        {
            ISharedObjectsManager manager = getProducerContext().getSOManager();
            m_layoutBuilder = manager.createBuilder(DefinitionType.LAYOUT);
            if (m_layoutBuilder == null)
            {
                // The manager signals an unavailable builder with null, which is turned into an
                // exception here so no caller has to check for null.
                throw SOException.make(SharedObjectMessageKeys.InternalException, "Can't get ILayoutContentBuilder interface");
            }
        }
        return m_layoutBuilder;
    }

    /**
     * Lazily created projection builder; expressions, the schema, filters, rankings and snapshot
     * data are all added to this single instance.
     */
    private IContentBuilder getProjContentBuilder()
    {
        if (m_projBuilder == null)
        {
            ISharedObjectsManager manager = getProducerContext().getSOManager();
            m_projBuilder = manager.createBuilder(DefinitionType.PROJECTION);
            if (m_projBuilder == null)
            {
                throw SOException.make(SharedObjectMessageKeys.InternalException, "Can't get IProjectionContentBuilder interface");
            }
        }
        return m_projBuilder;
    }

    /**
     * On first use the handler is bound to the projection builder, so every object or formula it
     * registers ends up in the projection content, even when called while processing the report
     * spec.
     */
    private IWebIResourcesProducer getResourceHandler()
    {
        if (m_rsxHandler == null)
        {
            m_rsxHandler = m_createCtxt.getResourcesHandler();
            m_rsxHandler.setTargetContent(getProjContentBuilder());
        }
        return m_rsxHandler;
    }

    private IDataSchema getProjectionSchema()
    {
        return m_projSchema;
    }

    private boolean allowGenerateResults()
    {
        // Only the exact, case-sensitive value "Enable" turns snapshot generation on; a missing
        // property gives null and therefore false.
        String szPropertyValue = m_createCtxt.getPropertyString("ProjectionResults");
        boolean bGenerate = "Enable".equals(szPropertyValue);
        return bGenerate;
    }

    private IZoneDataManager createDataManager()
    {
        // Replaces any previous data manager; createCell and createTable each call this once, so
        // the field ends up holding the manager of the layout that was built.
        m_dataManager = new WebiZoneDataManager(getProjContentBuilder());
        return m_dataManager;
    }

    private IZoneDataManager createCVOMDataManager()
    {
        // processStructure returns the cached schema here, so the CVOM manager sees the same zones
        // that processDataContexts built.
        m_dataManager = new CVOMZoneDataManager(processStructure(), getProjContentBuilder());
        return m_dataManager;
    }

    private IZoneDataManager getDataManager()
    {
        return m_dataManager;
    }

    private void setAlertersMap(Map<String, IStyleDescription> alertersMap)
    {
        m_condFormat = alertersMap;
    }

    private void setExpressionsMap(Map<Integer, IExpressionRef> exprsMap)
    {
        m_mapSOExprs = exprsMap;
    }

    private Map<String, IStyleDescription> getAlertersMap()
    {
        return m_condFormat;
    }

    private Map<Integer, IExpressionRef> getExpressionsMap()
    {
        return m_mapSOExprs;
    }

    /**
     * Finishes the resources handler, the projection builder and the layout builder in that order;
     * each builder that is non-null overwrites defResult, so the layout definition is returned
     * when a layout builder exists, otherwise the projection definition.
     */
    private IDefinition complete()
    {
        IDefinition defResult = null;

        IWebIResourcesProducer wrp = getResourceHandler();
        // Calling getResourceHandler here creates the handler if nothing registered a resource
        // yet, so the block below always has a handler to read from.
        Set<String> dpids = wrp.getSLResourcesProducer().getRegisteredDPIDs();

        // Add the dictionary links that link expressions of more than one
        // registered data provider
        if (dpids.size() > 1)
        {
            List<Link> links = wrp.getDocumentWrapper().getDictionary().getLinks();
            for (Link link : links)
            {
                List<DictionaryExpression> dpexpr = link.getLinkedExpressions();
                // Counts linked expressions whose provider is registered; with registered {DP1,
                // DP3} and a link over expressions of DP1, DP2 and DP3, count becomes 2 and the
                // link is kept, while a link touching only DP1 and DP2 gives 1 and is skipped.
                int count = 0;
                for (DictionaryExpression dpExpression : dpexpr)
                {
                    if (dpids.contains(dpExpression.getDataProviderID()))
                    {
                        count++;
                    }
                }
                if (count > 1)
                {
                    wrp.addLink(link);
                }
            }
        }

        // m_rsxHandler was set by the getResourceHandler call above, so this branch runs on every
        // call; the field is then cleared so a second complete() does not finish it twice.
        if (m_rsxHandler != null)
        {
            defResult = m_rsxHandler.complete();
            m_rsxHandler = null;
            // tells the producer context that this producer is now complete.
            m_createCtxt.clearResourcesHandler();
        }

        if (m_projBuilder != null)
        {
            // Clearing each builder after completion makes the creator unusable for further
            // building, which matches the single pass done by createSO.
            defResult = m_projBuilder.complete();
            m_projBuilder = null;
        }

        if (m_layoutBuilder != null)
        {
            defResult = m_layoutBuilder.complete();
            m_layoutBuilder = null;
        }

        return defResult;
    }

    /**
     * Process a string token for objects registered into the reportspec.
     */
    private String processObject(String token, IContentBuilder targetContent)
    {
        String output = null;
        // check if the token is a known expression
        IExpressionRef expr = getResourceHandler().registerObject(token, targetContent);
        if (expr != null)
        {
            // A recognised object is rewritten to the token form of its shared-object expression,
            // so the embedded report spec refers to shared-object expressions rather than to
            // document objects.
            output = WebIResourcesHandler.expr2token(expr);
        }
        else
        {
            output = token;
        }
        return output;
    }

    /**
     * Serializes the ROM formula through the session's expression manager and pairs it with the
     * block's alias table, so aliases inside the formula can be resolved later.
     */
    private IWebIFormula createWebIFormula(IFormula formula)
    {
        // Get serialized form of the formula.
        String szTokenFormula = getROMSession().getExpressionManager().serializeFormula(formula);
        return new WebIFormula(szTokenFormula, getOriginalAliases());
    }

    /**
     * Returns one expression reference per distinct WebIFormula: a formula that names a single
     * document object is registered as that object, any other formula becomes a new calculated
     * expression carrying its tokenized form.
     */
    private IExpressionRef createExpression(IContentBuilder exprFactory, IFormula formula)
    {
        // Builds the WebIFormula based on the given client native formula.
        IWebIFormula wFormula = createWebIFormula(formula);

        if (m_mapKnownFormulas == null)
        {
            m_mapKnownFormulas = new HashMap<IWebIFormula, IExpressionRef>();
        }
        else
        {
            // The map is empty right after creation, so the lookup is only needed on later calls.
            if (m_mapKnownFormulas.containsKey(wFormula))
            {
                return m_mapKnownFormulas.get(wFormula);
            }
        }

        IExpressionRef exprRef = null;
        // A non-null simple object means the formula is just a reference to one document object,
        // which the resources handler can register directly.
        String docKey = wFormula.getSimpleObject();
        if (docKey != null)
        {
            exprRef = getResourceHandler().registerObject(docKey, exprFactory);
        }
        else
        {
            String formulaName = wFormula.getClientForm(getResourceHandler().getDocumentWrapper());
            // The qualification string drives both the datatype and the qualification of the new
            // expression; the client-form text serves as both its name and its formula.
            String qualValue = wFormula.getQualificationValue();

            IExpressionDescription exprDesc = exprFactory.createExpression(formulaName, ExpressionDatatype.fromQualification(qualValue),
                    ExpressionQualification.fromQualification(qualValue), formulaName);

            // Registering the formula also records the objects it depends on; its serial form is
            // stored under the "webi/token" property of the description before the expression is
            // created.
            ISOFormula soFormula = getResourceHandler().registerFormula(wFormula, exprFactory);

            String szTokenized = soFormula.getSerialForm();
            ((ExpressionDescription) exprDesc).addProperty("webi/token", szTokenized);
            exprRef = exprFactory.createExpression(exprDesc);
        }

        // Null results are not cached, so a formula that failed to register is tried again the
        // next time it is seen.
        if (exprRef != null)
        {
            m_mapKnownFormulas.put(wFormula, exprRef);
        }
        return exprRef;
    }

    /**
     * Alias name to the alias formula rendered as one string; built once per creator by
     * getOriginalAliases.
     */
    private Map<String, String> m_originalAliases = null;

    /**
     * Finds the nearest data block, starting at this element's own container and climbing through
     * parent design elements, and flattens each of its aliases to a string.
     */
    private Map<String, String> getOriginalAliases()
    {
        if (m_originalAliases == null)
        {
            m_originalAliases = new HashMap<String, String>();

            IDataBlock romDataBloc = null;

            // Walk up the parent elements until a data block is found
            IDataBlockContainer container = getDataBlockContainer();
            // Each pass checks the current container for a data block; if there is none, it
            // searches upward for the next ancestor that is itself a data-block container.
            while (container != null)
            {
                romDataBloc = container.getDataBlock();
                if (romDataBloc != null)
                {
                    break;
                }
                IDesignElement parent = container.getParentElement();
                // Cleared first so that, when no ancestor container exists, the outer loop ends
                // with romDataBloc still null and the alias map stays empty.
                container = null;
                for (; parent != null; parent = parent.getParentElement())
                {
                    if (parent instanceof IDataBlockContainer)
                    {
                        container = (IDataBlockContainer) parent;
                        break;
                    }
                }
            }

            if (romDataBloc != null)
            {
                for (String key : romDataBloc.getAliasKeys())
                {
                    List<? extends IFormulaToken> tokens = romDataBloc.getAlias(key);
                    StringBuffer buf = new StringBuffer(512);
                    for (IFormulaToken token : tokens)
                    {
                        // The '$' marker is written only before the first token; for two tokens
                        // whose type and value print as T1, v1 and T2, v2 the stored string is
                        // "$T1v1T2v2", and an alias with no tokens maps to "".
                        if (buf.length() == 0)
                        {
                            buf.append('$');
                        }
                        buf.append(token.getTokenType());
                        buf.append(token.getValue());
                    }
                    String value = buf.toString();
                    m_originalAliases.put(key, value);
                }
            }
        }
        return m_originalAliases;
    }

    /**
     * Builds the style-class map from the exported alerter dictionary; every alerter item that has
     * a style action yields one entry.
     */
    private void setAlertersStyleDictionary(IAlerterDictionary alerterDict)
    {
        // process alerter dictionary
        Map<String, IStyleDescription> _condFormat = new HashMap<String, IStyleDescription>();

        // Loop on all alerter definitions.
        for (IRSAlerter alerter : alerterDict.getAlerters())
        {
            // get all subsequent alerter conditions (an alerter contains a list of
            // IRSAlerterItem).

            List<IRSAlerterItem> subAlertersList = alerter.getAlerterItems();

            // process all subsequent alerter.
            for (int i = 0; i < subAlertersList.size(); i++)
            {
                IRSAlerterItem subAlerter = subAlertersList.get(i);
                // Item positions are 1-based in the class name: the second item of alerter ID 7
                // gets the class "cf_7_2".
                String styleClass = "cf_" + alerter.getID() + "_" + (i + 1);

                // For each alerter get the first style action.
                IRSAlerterActionStyle style = null;
                // Only the first style action of an item is used; items without any style action
                // produce no entry.
                for (IRSAlerterAction action : subAlerter.getActions())
                {
                    if (action instanceof IRSAlerterActionStyle)
                    {
                        style = (IRSAlerterActionStyle) action;
                        break;
                    }
                }

                // If an action is defined
                if (style != null)
                {
                    // The key of the translated style is overwritten with the class name, so the
                    // style can later be found by the same key used in this map.
                    IStyleDescription styleDesc = WebiStyleManager.translateStyle(style.getStyle());
                    ((StyleDescription) styleDesc).setKey(styleClass);
                    _condFormat.put(styleClass, styleDesc);
                }
            }
        }

        // set the conditional format map.
        setAlertersMap(_condFormat);
    }

    /**
     * One-to-one mapping of filter operators; any other value maps to UNKNOWN instead of failing.
     */
    static EConditionOperator getSOOperator(FilterOperator romOperator)
    {
        switch (romOperator)
        {
        case EQUAL:
            return EConditionOperator.EQUAL;
        case NOTEQUAL:
            return EConditionOperator.NOTEQUAL;
        case GREATER:
            return EConditionOperator.GREATER;
        case GREATEROREQUAL:
            return EConditionOperator.GREATEROREQUAL;
        case LESS:
            return EConditionOperator.LESS;
        case LESSOREQUAL:
            return EConditionOperator.LESSOREQUAL;
        case BETWEEN:
            return EConditionOperator.BETWEEN;
        case NOTBETWEEN:
            return EConditionOperator.NOTBETWEEN;
        case INLIST:
            return EConditionOperator.INLIST;
        case NOTINLIST:
            return EConditionOperator.NOTINLIST;
        case ISNULL:
            return EConditionOperator.ISNULL;
        case ISNOTNULL:
            return EConditionOperator.ISNOTNULL;
        case ISANY:
            return EConditionOperator.ISANY;
        case LIKE:
            return EConditionOperator.LIKE;
        case NOTLIKE:
            return EConditionOperator.NOTLIKE;
        case EXCEPT:
            return EConditionOperator.EXCEPT;
        case BOTH:
            return EConditionOperator.BOTH;
        default:
            return EConditionOperator.UNKNOWN;
        }
    }

    /**
     * Only AND and OR combine filter nodes; any other combination operator maps to UNKNOWN.
     */
    static ENodeOperator getSOOperator(FilterCombinationOperator op)
    {
        switch (op)
        {
        case AND:
            return ENodeOperator.AND;

        case OR:
            return ENodeOperator.OR;

        default:
            return ENodeOperator.UNKNOWN;
        }
    }

    /**
     * Converts the ROM filter tree and adds it as one Filter transform; when the root is neither a
     * node nor a leaf, no transform is added.
     */
    private void setFilter(IGenericTransformationBuilder transBuilder, IDataSchemaBuilder schemaBuilder, IDataFilter romDataFilter)
    {
        IFilterItem root = null;

        IDataFilterComponent romParentTreeElement = romDataFilter.getWhere();
        root = importRomFilterTree(schemaBuilder, romParentTreeElement);
        if (root != null)
        {
            transBuilder.addTransform(new Filter(root));
        }
    }

    /**
     * Recursive conversion: a node becomes a filter node whose children are converted depth-first
     * in their original order, and a leaf becomes a condition on a registered object.
     */
    private IFilterItem importRomFilterTree(IDataSchemaBuilder schemaBuilder, IDataFilterComponent romElem)
    {
        if (romElem instanceof IDataFilterNode)
        {
            // This element is a node
            IDataFilterNode romNode = (IDataFilterNode) romElem;

            ENodeOperator op = getSOOperator(romNode.getOperator());
            IFilterNodeBuilder builder = schemaBuilder.createFilterNode(op);

            for (IDataFilterComponent romChild : romElem.getChildren())
            {
                IFilterItem item = importRomFilterTree(schemaBuilder, romChild);
                builder.addChild(item);
            }

            return builder.complete();
        }
        else if (romElem instanceof IDataFilterLeaf)
        {
            IDataFilterLeaf romLeaf = (IDataFilterLeaf) romElem;

            // The leaf's key is the document object being filtered; it is registered in the
            // projection so the condition can point at an expression reference.
            String token = romLeaf.getKey().getObjectValue();
            IExpressionRef expr = getResourceHandler().registerObject(token, getProjContentBuilder());

            EConditionOperator op = getSOOperator(romLeaf.getOperator());

            List<FilterValue> reValues = romLeaf.getFilterValues();

            IFilterConditionBuilder builder = schemaBuilder.createFilterCondition(expr, op);
            boolean useParameter = true;
            // Each ROM value keeps both caption and key; the whole list is wrapped in a single
            // parameter attached to the condition, even when the list is empty.
            List<SOValue> soValues = new ArrayList<SOValue>(reValues.size());

            for (FilterValue value : reValues)
            {
                soValues.add(new SOValue(value.getCaption(), value.getKey()));
            }
            builder.setValues(schemaBuilder.createParameter(soValues));
            return builder.complete();
        }
        else
        {
            return null;
        }
    }

    /**
     * Maps the four ranking kinds; any other kind becomes UNKNOWN.
     */
    private static ERankingType getSORankingType(RankingType type)
    {
        switch (type)
        {
        case ITEM:
            return ERankingType.ITEM;
        case PERCENTAGE:
            return ERankingType.PERCENTAGE;
        case RUNNING:
            return ERankingType.RUNNING;
        case RUNNING_PERCENTAGE:
            return ERankingType.RUNNING_PERCENTAGE;
        default:
            return ERankingType.UNKNOWN;
        }
    }

    /**
     * Adds a single ranking transform built from the ranked formula, the top and bottom counts,
     * the ranking type and the optional explicit context.
     */
    private void setRanking(IGenericTransformationBuilder transBuilder, IDataSchemaBuilder schemaBuilder, IDataRanking romRanking)
    {

        IContentBuilder exprFactory = getProjContentBuilder();

        IExpressionRef rankingExpr = createExpression(exprFactory, romRanking.getExpression());

        int top = romRanking.getTop();
        int bottom = romRanking.getBottom();

        ERankingType type = getSORankingType(romRanking.getType());

        List<IExpressionRef> context = null;

        // No explicit context leaves context null, which is passed on as-is; a non-null list is
        // converted element by element through the formula cache.
        List<IFormula> romCtxt = romRanking.getExplicitContext();
        if (romCtxt != null)
        {
            context = new ArrayList<IExpressionRef>();

            for (IFormula item : romCtxt)
            {
                IExpressionRef exprContext = createExpression(exprFactory, item);
                context.add(exprContext);
            }
        }

        IRanking ranking = schemaBuilder.createRanking(rankingExpr, type, top, bottom, context);
        transBuilder.addTransform(ranking);
    }

    /**
     * Returns null for any sort order other than ASC or DESC; the null is placed in the SortElem
     * unchanged.
     */
    static private ESortType getSOSortType(SortOrder order)
    {
        switch (order)
        {
        case ASC:
            return ESortType.ASC;
        case DESC:
            return ESortType.DESC;
        default:
            return null;
        }
    }

    /**
     * Converts the formula (reusing the cached expression when the same formula was seen before)
     * and attaches it to the given schema axis, returning the reference produced by the schema
     * builder.
     */
    private IExpressionRef addFormula(IContentBuilder exprFactory, IFormula formula, int id, IDataSchemaBuilder schemaBuilder)
    {
        IExpressionRef exprRef = createExpression(exprFactory, formula);
        return schemaBuilder.addExpressionToAxis(id, exprRef);
    }

    /**
     * Each break becomes a child axis of parentId, holding the break's expression; nested breaks
     * recurse with that new axis as parent, so a break B1 containing B2 yields axis(B1) under the
     * block axis and axis(B2) under axis(B1).
     */
    private void registerBreaks(List<IBreak> breaks, int parentId, IDataSchemaBuilder schemaBuilder, IContentBuilder exprFactory)
    {
        if (breaks == null)
        {
            return;
        }

        for (IBreak b : breaks)
        {
            int axisId = schemaBuilder.addAxis(parentId);
            m_mapSOBreaks.put(b, axisId);

            IFormula formula = b.getDataBreak().getExpression();

            addFormula(exprFactory, formula, axisId, schemaBuilder);
            registerBreaks(b.getBreaks(), axisId, schemaBuilder, exprFactory);
        }
    }

    /**
     * Process all table axis/sub axis definition.
     */
    private void processAxes(IDataSchemaBuilder schemaBuilder)
    {
        // Adds one schema axis per ROM axis with its expressions, sorts and nested breaks; a free
        // cell has no block, so the loop is skipped and both maps stay empty.
        IDynamicBlock romBloc = getROMBlock();

        int axisCount = romBloc != null ? romBloc.countAxis() : 0;

        // Both maps are recreated on each call, so they always describe the axes of the current
        // schema builder.
        m_mapSOAxes = new HashMap<Integer, Integer>();
        m_mapSOBreaks = new HashMap<IBreak, Integer>();

        IContentBuilder exprFactory = getProjContentBuilder();

        for (int index = 0; index < axisCount; index++)
        {
            IAxis romAxis = romBloc.getAxis(index);
            AxisType type;

            // The axis whose ID equals the index that the block reports for the column role
            // becomes a column axis; every other axis is treated as a row axis.
            int idx = romBloc.getAxisIndexByRole(IDynamicBlock.AxisRole.COL);
            type = idx == romAxis.getId() ? AxisType.COL : AxisType.ROW;
            int soAxisId = schemaBuilder.addAxis(type);
            // Keyed by ROM position, which is what getAxisId later looks up through getAxisIndex.
            m_mapSOAxes.put(index, soAxisId);

            for (IFormula formula : romAxis.getDataAxis().getExpressionsList())
            {
                addFormula(exprFactory, formula, soAxisId, schemaBuilder);
            }

            List<SortElem> explicitSort = new ArrayList<SortElem>();
            for (IDataSort romSort : romAxis.getDataAxis().getSortsList())
            {
                IFormula formula = romSort.getExpression();
                SortOrder order = romSort.getSortOrder();
                romSort.getHierarchicalKind();
                romSort.getHierarchicalOrder();

                // A sort expression is added to its axis again; because of the formula cache it
                // resolves to the same expression reference that the axis already holds.
                IExpressionRef expr = addFormula(exprFactory, formula, soAxisId, schemaBuilder);

                explicitSort.add(new SortElem(expr, getSOSortType(order)));
            }
            // setSort is given the ROM axis position, while the expressions were added under
            // soAxisId.
            schemaBuilder.setSort(index, explicitSort);

            // Breaks are registered after the axis's own expressions and sorts, so their child
            // axes are created under an already populated axis.
            registerBreaks(romAxis.getBreaks(), soAxisId, schemaBuilder, exprFactory);
        }
    }

    /**
     * Helper to manage data zone encapsulation.
     * 
     * @return true if two zones with same axes are merged.
     */
    private boolean canMergeIdenticalDataZones()
    {
        // Always false here, so processDataContexts builds one new zone per data context and fills
        // m_mapSOZones, and getZone resolves zones through that map.
        return false;
    }

    /**
     * Resolves where a data context is attached: a break attachment wins and uses the break's
     * child axis, otherwise the ROM axis index is used; both maps must already be filled by
     * processAxes, since a missing key cannot be unboxed to int.
     */
    private int getAxisId(IDataContextAttachment romAttachment)
    {
        int soAxisId = -1;
        IBreak romBreak = romAttachment.getBreak();
        if (romBreak != null)
        {
            soAxisId = m_mapSOBreaks.get(romBreak);
        }
        else
        {
            int romAxisId = romAttachment.getAxisIndex();
            soAxisId = m_mapSOAxes.get(romAxisId);
        }
        return soAxisId;
    }

    /**
     * Lets LayoutSlicer read grid position and span from the "row", "col", "rowspan" and "colspan"
     * properties of a data expression; each property is expected to hold an Integer.
     */
    private class DataExpressionAdapter implements ILayoutElementAdapter<IDataExpression>
    {
        public int getColspan(IDataExpression element)
        {
            return (Integer) element.getPropertyByName("colspan").getValue();
        }

        public int getRowspan(IDataExpression element)
        {
            return (Integer) element.getPropertyByName("rowspan").getValue();
        }

        public int getCol(IDataExpression element)
        {
            return (Integer) element.getPropertyByName("col").getValue();
        }

        public int getRow(IDataExpression element)
        {
            return (Integer) element.getPropertyByName("row").getValue();
        }
    }

    /**
     * Registers exactly one expression in the zone for a cell: a non-empty constant becomes a
     * string value, a formula goes through the formula cache, and anything else, including an
     * empty constant, falls back to an empty string value.
     */
    private IExpressionRef createExpr(IZoneDescBuilder zoneBuilder, IContentBuilder exprFactory, IProperties romElem)
    {
        Content cellContent = (Content) romElem.getPropertyByName("content").getValue();

        IExpressionRef exprRef = null;
        switch (cellContent.getType())
        {
        case CONST:
        {
            String content = cellContent.getConstant();
            // An empty constant is skipped here and so ends up as the empty-string expression
            // created below.
            if (content.length() > 0)
            {
                IExpressionValue exprValue = exprFactory.createStringValue(content);
                IExpressionDescription exprDesc = exprFactory.createExpression(exprValue);
                exprRef = zoneBuilder.addExpression(exprDesc);
            }
        }
        break;

        case FORMULA:
        {
            IFormula formula = cellContent.getExpression();
            exprRef = createExpression(exprFactory, formula);
            if (exprRef != null)
            {
                // The zone builder may return a different reference from the one it was given;
                // that returned reference is what gets stored for the cell.
                exprRef = zoneBuilder.addExpression(exprRef);
            }
        }
            break;

        default:
            // Not supported yet.
            break;
        }

        // An expression is always registered, an empty one if needed.
        boolean bMustCreateEmptyExpression = true;
        // The flag is fixed to true, so every element processed here has an entry in the
        // expression map and the layout can rely on finding one.
        if (exprRef == null && bMustCreateEmptyExpression)
        {
            IExpressionValue emptyValue = exprFactory.createStringValue("");
            IExpressionDescription emptyExpr = exprFactory.createExpression(emptyValue);
            exprRef = zoneBuilder.addExpression(emptyExpr);
        }
        return exprRef;
    }

    /**
     * Builds one schema zone per ROM data context (or a single axis-less zone for a free cell) and
     * records the expression of every cell, keyed by ROM element ID.
     */
    private void processDataContexts(IDataSchemaBuilder schemaBuilder)
    {
        IDynamicBlock romBlock = getROMBlock(); // null for a free cell
        // Must maintain even for free cell block
        Map<Integer, IExpressionRef> mapCell2expr = new HashMap<Integer, IExpressionRef>();
        m_clientID2Expr = new HashMap<Integer, IExpressionRef>();

        boolean bMergeZones = canMergeIdenticalDataZones();
        if (!bMergeZones)
        {
            // With merging disabled, zones are tracked here by data context ID; getZone relies on
            // this map being non-null.
            m_mapSOZones = new HashMap<Integer, IZoneDesc>();
        }

        // A free cell has no data spec or axes, so its whole content becomes one zone.
        if (romBlock == null)
        {
            // Warning for cell it might happen that a content has not been set.
            // Cell might be empty or contain a constant.

            ICell romCell = getROMCell();
            assert (romCell != null);

            // No axes in that case
            IZoneDescBuilder zoneBuilder = schemaBuilder.createZoneBuilder(); // The zone builder.
            // (-1, -1) marks a zone attached to no axis; getZone(null) later finds this zone with
            // the same pair.
            zoneBuilder.setAttachments(-1, -1);

            IContentBuilder exprFactory = getProjContentBuilder();

            IExpressionRef exprRef = createExpr(zoneBuilder, exprFactory, romCell);
            mapCell2expr.put(romCell.getID(), exprRef);
            IZoneDesc zone = zoneBuilder.complete();

            // Stored under key 0 because there is no data context ID to use for a free cell.
            m_mapSOZones.put(0, zone);
        }
        else
        {
            IDataSpec dataSpec = null;

            // CVOM charts get their data spec through the combination helper.
            if (isCVOMChart())
            {

                // For a CVOM chart the data spec is obtained from the combination helper instead
                // of the block itself.
                dataSpec = ROMObjectCombinationHelper.getDataSpec((IXElement) romBlock);
            }
            else
            {
                dataSpec = romBlock.getDataSpec();
            }

            for (IDataContext romDataContext : dataSpec.getDataContextList())
            {

                IList<IDataContextAttachment> attachments = romDataContext.getAttachmentList();

                int soAxisId0 = -1; // -1 means no axis
                int soAxisId1 = -1;

                // The fall-through from case 2 into case 1 is needed: two attachments fill both
                // axis IDs, one attachment fills only the first, none leaves both at -1, and three
                // or more are rejected.
                switch (attachments.size())
                {

                case 0:
                    break;
                case 2:
                    soAxisId1 = getAxisId((IDataContextAttachment) romDataContext.getAttachmentList().get(1));
                case 1:
                    soAxisId0 = getAxisId((IDataContextAttachment) romDataContext.getAttachmentList().get(0));
                    break;
                default:
                    // Zones with more than two attached axes cannot be described by the schema
                    // builder's two-axis zones.
                    throw new RuntimeException("Not supported : " + attachments.size() + " axes found");
                }

                IZoneDescBuilder zoneBuilder = null;
                if (!bMergeZones)
                {
                    zoneBuilder = schemaBuilder.createZoneBuilder(); // The zone builder.
                    zoneBuilder.setAttachments(soAxisId0, soAxisId1);
                }
                else
                {
                    zoneBuilder = schemaBuilder.getZoneBuilder(soAxisId0, soAxisId1);
                }

                IContentBuilder exprFactory = getProjContentBuilder();

                List<IDataExpression> exprList = null;
                // For tables the expressions are ordered by grid position, row by row, so
                // expression registration order follows the visible layout; charts and other
                // blocks keep data-spec order.
                if (isTable())
                {
                    // Sorts the expressions in layout order
                    ILayoutSlicer<IDataExpression> slicer = (ILayoutSlicer) new LayoutSlicer(new DataExpressionAdapter());

                    slicer.addCellToFixedLayout(romDataContext.getExpressionsList());
                    exprList = slicer.getSortedLayout();
                }
                else
                {
                    // Otherwise keep the original order of the expressions
                    exprList = romDataContext.getExpressionsList();
                }
                for (IDataExpression romExpr : exprList)
                {
                    IExpressionRef exprRef = createExpr(zoneBuilder, exprFactory, romExpr);
                    mapCell2expr.put(romExpr.getID(), exprRef);
                    // Chart creation needs to retrieve a few settings that are defined
                    // in the properties of the expression (per data entry)
                    // Get : client-id => expression id
                    Integer clientID = null;
                    // Charts identify their data feeds by this client ID; expressions without the
                    // property are simply not reachable from a chart binding.
                    IPropertyValue property = romExpr.getPropertyByName("client-id");
                    if (property != null)
                    {
                        Object propValue = property.getValue();
                        if (propValue != null)
                        {
                            // The cast assumes the property holds an Integer; a later expression
                            // with the same client ID replaces the earlier entry.
                            clientID = (Integer) propValue;
                            m_clientID2Expr.put(clientID, exprRef);
                        }
                    }
                }
                if (!bMergeZones)
                {
                    // The zone is completed only after all its expressions are added, then stored
                    // by data context ID so the layout pass can pair it with the same context.
                    IZoneDesc zone = zoneBuilder.complete();
                    m_mapSOZones.put(romDataContext.getID(), zone);
                }
            } // Iteration contexts
        }

        // Replaces any earlier map; the layout and snapshot steps read this one.
        setExpressionsMap(mapCell2expr);
    }

    /**
     * Finds the schema zone for a data context: null means the free-cell zone at (-1, -1),
     * otherwise the map filled by processDataContexts is used when present.
     */
    private IZoneDesc getZone(IDataContext romDataContext)
    {
        if (romDataContext == null)
        {
            // for Generic Cell
            IDataSchema projSchema = getProjectionSchema();
            return projSchema.findZone(-1, -1);
        }

        if (m_mapSOZones != null)
        {
            return m_mapSOZones.get(romDataContext.getID());
        }

        // Used only when no zone map exists: axis IDs are recomputed as in processDataContexts and
        // the completed schema is searched for that pair.
        IList<IDataContextAttachment> attachments = romDataContext.getAttachmentList();

        int soAxisId0 = -1; // -1 means no axis
        int soAxisId1 = -1;

        switch (attachments.size())
        {
        case 0:
            break;
        case 2:
            soAxisId1 = getAxisId((IDataContextAttachment) romDataContext.getAttachmentList().get(1));
        case 1:
            soAxisId0 = getAxisId((IDataContextAttachment) romDataContext.getAttachmentList().get(0));
            break;
        default:
            throw new RuntimeException("Not supported : " + attachments.size() + " axes found");
        }

        IDataSchema projSchema = getProjectionSchema();
        return projSchema.findZone(soAxisId0, soAxisId1);
    }

    /**
     * Process all table structures (axes/subaxes), filters and rankings.
     */
    private IDataSchema processStructure()
    {
        // Builds the schema once; later calls return the cached instance without touching the
        // builders again.
        if (m_projSchema == null)
        {

            IContentBuilder contentBuilder = getProjContentBuilder();

            IDataSchemaBuilder schemaBuilder = contentBuilder.createDataSchemaBuilder();
            IGenericTransformationBuilder transBuilder = null;

            // Filters and rankings go into a generic transformation component of the projection,
            // separate from the data schema itself.
            transBuilder = (IGenericTransformationBuilder) contentBuilder.createComponent(ComponentQualifier.GENERIC_TRANSFORM);

            IDataBlock romDataBloc = getROMDataBlock();
            if (romDataBloc != null)
            {
                // Process projection filters and ranking
                IDataFilter romDataFilter = romDataBloc.getDataFilter();
                if (romDataFilter != null)
                {
                    setFilter(transBuilder, schemaBuilder, romDataFilter);
                }

                IDataRanking romDataRanking = romDataBloc.getRanking();
                if (romDataRanking != null)
                {
                    setRanking(transBuilder, schemaBuilder, romDataRanking);
                }
            }
            // The transformation component is completed before axes and zones are built, whether
            // or not any filter or ranking was added.
            transBuilder.complete();
            // Process axes (contains table sort as well)
            processAxes(schemaBuilder);
            // Process data zones
            processDataContexts(schemaBuilder); // May contain a single cell.

            // create the schema
            m_projSchema = schemaBuilder.complete();

        }
        return m_projSchema;
    }

    // Checks the object type we are currently processing (Cell, Table, CVOM element)
    private boolean isCell()
    {
        // Free-cell instances are recognised purely by the cell field being set.
        return m_reCell != null;
    }

    private boolean isTable()
    {
        if (isCell())
            return false;
        IDynamicBlock romBlock = getROMBlock();
        // Tables are recognised by the ROM block implementing ITable; every other block, charts
        // included, returns false.
        return (romBlock instanceof ITable);
    }

    private boolean isCVOMChart()
    {
        if (isCell())
            return false;
        IDynamicBlock romBlock = getROMBlock();
        if (romBlock instanceof XElement)
        {
            XElement romXelement = (XElement) romBlock;
            // Charts are recognised by the plugin name of the ROM XElement; other XElements are
            // not treated as CVOM charts.
            boolean isVisualization = romXelement.getPluginInfo().getName().equals("com.sap.webi.cvom");
            return isVisualization;
        }
        return false;
    }

    // ****************************************************************

    private IComponent createLayout()
    {
        // The layout builder is created before the element type is checked, so even an unsupported
        // block leaves a layout builder that complete() will finish.
        IContentBuilder contentFactory = getLayoutContentBuilder();
        // Cell case
        if (isCell())
        {
            return createCell(contentFactory);
        }
        // table case
        else if (isTable())
        {
            return createTable(contentFactory);

        }
        // CVOM chart case
        else if (isCVOMChart())
        {
            return createXElement(contentFactory);

        }
        return null;
    }

    // _________________________________ Simple cell part ________________________________________

    private IComponent createCell(IContentBuilder contentFactory)
    {
        // The interface name in the exception message does not match the free-cell builder
        // requested here.
        IGenericFreeCellBuilder cellBuilder = (IGenericFreeCellBuilder) contentFactory.createComponent(ComponentQualifier.GENERIC_CELL);

        if (cellBuilder == null)
        {
            throw new RuntimeException("Can't get IGenericTableBuilder interface");
        }

        // One style manager per layout, created on the layout builder, so translated styles are
        // added to the layout content.
        WebiStyleManager _styleManager = new WebiStyleManager(contentFactory);

        // the expression must be put into the doc (expression itself is needed)
        // + associated to the element data type.
        Map<Integer, IExpressionRef> _exprMap = getExpressionsMap();

        // Create layout.
        createSOCell(cellBuilder, getROMCell(), _styleManager, _exprMap);
        // Finds the free-cell zone stored at (-1, -1); this requires processStructure to have
        // already completed the schema.
        IZoneDesc projZone = getZone(null); // for generic Processing

        cellBuilder.setZone(projZone.getZoneRef());

        // retrieve the BID of the free cell.
        int exprID = m_reCell.getBID();

        // Expression registered for the ROM id
        IExpressionRef expr = _exprMap.get(exprID);
        // The expression is looked up by the cell's BID, whereas processDataContexts stored it
        // under the ROM cell's ID; the data manager is created only when that lookup succeeds.
        if (expr != null)
        {
            List<Integer> exprIDs = new ArrayList<Integer>();
            exprIDs.add(exprID); // ROM id, not the SO expression id.

            WebiZoneDataManager _dataManager = (WebiZoneDataManager) createDataManager();

            String dbgTitle = "Cell_" + m_reCell.getBID();
            _dataManager.setDebugLabel(dbgTitle);

            // The free cell has no layout zone object, so null is registered alongside the
            // projection zone.
            ILayoutZone layoutZone = null;
            _dataManager.addZone(layoutZone, projZone, exprIDs);
        }

        // The map object is unchanged; the call reinstates it as the expression map used by the
        // snapshot step.
        setExpressionsMap(_exprMap);

        return (IComponent) cellBuilder.complete();
    }

    /**
     * Fills a generic cell: datatype from the cell's registered expression (UNKNOWN if it has
     * none), original style when requested, URL or HTML content type from "cell-what", and the
     * expression reference itself.
     */
    private void createSOCell(ICellBuilder cellBuilder, IReportElement romElt, WebiStyleManager _styleManager, Map<Integer, IExpressionRef> _exprMap)
    {
        int key = romElt.getID();
        ExpressionDatatype cellDataType = ExpressionDatatype.UNKNOWN;
        if (_exprMap.containsKey(key))
        {
            cellDataType = _exprMap.get(key).getDescription().getDatatype();
        }

        // Only the original-style hint copies per-cell styles; other hints leave cells without a
        // style reference.
        if (m_createCtxt.getStyleHandlingHint() == StyleHints.WITHORIGINALSTYLE)
        {
            IStyleRef style = _styleManager.processStyle(romElt, cellDataType);
            cellBuilder.setStyle(style);
        }

        // Only web links and HTML change the content type; every other value keeps the builder's
        // default.
        ContentWhat what = (ContentWhat) romElt.getPropertyByName("cell-what").getValue();

        switch (what)
        {
        case WEBLINK:
            cellBuilder.setContentType(ContentType.URL);
            break;
        case HTML:
            cellBuilder.setContentType(ContentType.HTML);
            break;
        default:
            break;
        }
        if (_exprMap.containsKey(key))
        {
            IExpressionRef exprRef = _exprMap.get(key);
            cellBuilder.setExpression(exprRef);
        }
    }

    /**
     * Layout-cell overload: adds the shared cell settings, then row and column spans.
     */
    private void createSOCell(ILayoutCellBuilder cellBuilder, IReportElement romElt, WebiStyleManager _styleManager, Map<Integer, IExpressionRef> _exprMap)
    {
        createSOCell((ICellBuilder) cellBuilder, romElt, _styleManager, _exprMap);

        // take care of rowspan, colspan
        int rowspan = (Integer) romElt.getPropertyByName("rowspan").getValue();
        int colspan = (Integer) romElt.getPropertyByName("colspan").getValue();
        // A span of 1 is the default and is not written, so only cells that actually span several
        // rows or columns carry the attribute.
        if (rowspan != 1)
        {
            cellBuilder.setRowSpan(rowspan);
        }
        if (colspan != 1)
        {
            cellBuilder.setColSpan(colspan);
        }

    }

    // _________________________________ Table part _______________________________________________

    private IComponent createTable(IContentBuilder contentFactory)
    {
        // Builds the table layout: a table style chosen by hint, then per data context a layout
        // zone whose rows mirror the ROM cell grid, each registered with the data manager.
        IGenericTableBuilder tableBuilder = (IGenericTableBuilder) contentFactory.createComponent(ComponentQualifier.GENERIC_TABLE);

        if (tableBuilder == null)
        {
            throw new RuntimeException("Can't get IGenericTableBuilder interface");
        }

        IDynamicBlock romTable = getROMBlock();

        // The two style hints differ only in the added "table-layout: auto"; any other hint leaves
        // the table without a style.
        switch (m_createCtxt.getStyleHandlingHint())
        {
        case WITHPSEUDOSTYLE:
        {
            IStyleDescription tableStyle = contentFactory.createStyle("s_" + romTable.getID());
            ((StyleDescription) tableStyle).addForm("text/css", "border-collapse: collapse; empty-cells: show; ");
            tableBuilder.setStyle(tableStyle);
        }
            break;
        case WITHORIGINALSTYLE:
        {
            IStyleDescription tableStyle = contentFactory.createStyle("s_" + romTable.getID());
            ((StyleDescription) tableStyle).addForm("text/css", "border-collapse: collapse; empty-cells: show; table-layout: auto; ");
            tableBuilder.setStyle(tableStyle);
        }
            break;

        default:
            break;
        }

        // Created before the zones so each zone can register with it as soon as it is built.
        WebiZoneDataManager _dataManager = (WebiZoneDataManager) createDataManager();

        String dbgTitle = "Table_" + romTable.getID();
        _dataManager.setDebugLabel(dbgTitle);

        WebiStyleManager _styleManager = new WebiStyleManager(contentFactory);

        // the expression must be put into the doc (expression itself is needed)
        // + associated to the element data type.
        Map<Integer, IExpressionRef> _exprMap = getExpressionsMap();

        // for each table data context.
        for (IDataContext romDataContext : romTable.getDataSpec().getDataContextList())
        {
            // Find the zone in projection schema.
            IZoneDesc projZone = getZone(romDataContext);
            // The projection zone type decides the layout role: no axis gives a free zone, body
            // types give BODY, row types give RB, column types give CB, and anything else stays
            // UNKNOWN.
            ZoneType zoneType = projZone.getType();

            // create zone desc in layout part.
            ILayoutZoneBuilder layoutZoneBuilder = tableBuilder.createZoneBuilder();
            LayoutZoneType layoutZoneType = LayoutZoneType.UNKNOWN;
            layoutZoneBuilder.setZone(projZone.getZoneRef());

            switch (zoneType)
            {
            case NONE:
                layoutZoneType = LayoutZoneType.FREE;
                break;
            case BODY:
            case BODY_EXT:
                layoutZoneType = LayoutZoneType.BODY;
                break;
            case ROW:
            case ROW_EXT:
                layoutZoneType = LayoutZoneType.RB;
                break;
            case COL:
            case COL_EXT:
                layoutZoneType = LayoutZoneType.CB;
                break;
            default:
                break;
            }
            layoutZoneBuilder.setType(layoutZoneType);

            // The table holds an element with the same ID as the data context; its children are
            // the cells laid out in this zone.
            IReportElement romTableBag = romTable.getElementByID(romDataContext.getID());

            // The slicer arranges the cells into a grid from their row, column and span
            // properties; each iteration returns one row of cells in layout order.
            ILayoutSlicer<IReportElement> soRomBagWalker = (ILayoutSlicer) new LayoutSlicer(new RomElementAdapter());
            soRomBagWalker.addCellToFixedLayout(romTableBag.getElements());

            Iterator<List<IReportElement>> iter = soRomBagWalker.getLayoutIterator();

            while (iter.hasNext())
            {
                ILayoutRowBuilder layoutRowBuilder = layoutZoneBuilder.createRow();
                List<IReportElement> soRowPtr = iter.next();

                for (IReportElement romElt : soRowPtr)
                {
                    ILayoutCellBuilder cellBuilder = layoutRowBuilder.createCell();

                    createSOCell(cellBuilder, romElt, _styleManager, _exprMap);
                }
                layoutRowBuilder.complete();
            }
            ILayoutZone layoutZone = (ILayoutZone) layoutZoneBuilder.complete();

            // Get the expression used by that zone and ask the data manager
            // to register the couple zone/layoutzone.
            List<Integer> exprIDs = new ArrayList<Integer>();
            // Only expressions that were registered in processDataContexts are passed on,
            // identified by ROM ID rather than by expression ID.
            for (IDataExpression romExpr : romDataContext.getExpressionsList())
            {
                // Expression registered for the ROM id
                IExpressionRef expr = _exprMap.get(romExpr.getID());
                if (expr != null)
                {
                    exprIDs.add(romExpr.getID());
                }
            }
            // Zones without any registered expression are built in the layout but are not handed
            // to the data manager.
            if (!exprIDs.isEmpty())
            {
                _dataManager.addZone(layoutZone, projZone, exprIDs);

            }
        }

        setExpressionsMap(_exprMap);
        return (IComponent) tableBuilder.complete();
    }

    private IComponent createXElement(IContentBuilder contentFactory)
    {
        // Builds a CVOM chart component from the plugin's description data and binds its feeds to
        // projection expressions through their client IDs.
        IDynamicBlock romBlock = getROMBlock();
        if (!(romBlock instanceof XElement))
        {
            return null;
        }

        // Get plugin info
        XElement xElem = (XElement) romBlock;
        IPluginInfo pluginInfo = xElem.getPluginInfo();
        String pluginName = pluginInfo.getName();

        // Only the CVOM plugin is handled; other plugins return null, which createSO treats as no
        // layout.
        if (!pluginName.equals("com.sap.webi.cvom"))
        {
            return null; // Unsupported
        }

        String pluginData = pluginInfo.getPluginData();
        if (pluginData == null)
        {
            // The chart cannot be described without the plugin data, so this is an error instead
            // of a null return.
            throw new RuntimeException("Can't get plugin data");
        }

        ICVOMChartBuilder chartBuilder = (ICVOMChartBuilder) contentFactory.createComponent(ComponentQualifier.CVOM_CHART);
        if (chartBuilder == null)
        {
            throw new RuntimeException("Can't get ICVOMChartBuilder interface");
        }

        // Data transfer to front-end using effective data manager
        CVOMZoneDataManager _dataManager = (CVOMZoneDataManager) createCVOMDataManager();
        // The chart manager receives the full client-ID map built in processDataContexts.
        _dataManager.setClientMap(m_clientID2Expr);

        chartBuilder.setDescription(pluginData);
        // The chart size is taken from the element's minimal width and height.
        chartBuilder.setSize(this.getREObject().getMinimalWidth(), this.getREObject().getMinimalHeight());

        // Consume final properties
        List<CVOMClientProperties> props = chartBuilder.getClientInfos();
        // The client properties read back from the builder are consumed here; the builder's copy
        // is cleared right after the bindings are set.
        List<CVOMBinding> bindings = createBindings(contentFactory, props, m_clientID2Expr);
        chartBuilder.setBindings(bindings);
        // Destroy original data from the ChartBuilder that are no longer needed
        chartBuilder.resetClientInfos();
        // Only the bindings and description remain in the component when it is completed.
        return (IComponent) chartBuilder.complete();
    }

    // Perform all property mapping
    private List<CVOMBinding> createBindings(IContentBuilder factory, List<CVOMClientProperties> allProps, Map<Integer, IExpressionRef> mapClientId2Expr)
    {
        // Produces one binding per client data entry, each carrying the expressions named by its
        // "data.bid" and "title.bid" properties, or null where a property is absent.
        List<CVOMBinding> bindings = new ArrayList<CVOMBinding>();
        for (CVOMClientProperties dcProps : allProps)
        {
            String dcID = dcProps.getID();
            Map<String, String> props = dcProps.getProperties();
            // Binding query for data.bid and title.bid
            IExpressionRef dataExpr = getClientExpr(factory, props, mapClientId2Expr, "data.bid");
            IExpressionRef titleExpr = getClientExpr(factory, props, mapClientId2Expr, "title.bid");
            CVOMBinding binding = new CVOMBinding(dcID, dataExpr, titleExpr);
            bindings.add(binding);
        }
        return bindings;
    }

    // Find in the RS client properties the object based on its defined client id.
    // This can then easily be resolved into the corresponding SO Expression
    private static IExpressionRef getClientExpr(IContentBuilder factory, Map<String, String> props, Map<Integer, IExpressionRef> mapClientId2Expr, String propName)
    {
        // Find the client-id property
        if (props != null)
        {
            // The property value must be a decimal client ID: "12" selects the expression stored
            // under client ID 12, and a non-numeric value throws NumberFormatException.
            String value = props.get(propName);
            if (value != null)
            {
                Integer id = Integer.parseInt(value);

                IExpressionRef expr = mapClientId2Expr.get(id);
                if (factory != null)
                {
                    // With a factory, the found expression is passed through createExpression, and
                    // that call's result is returned instead of the map entry itself.
                    expr = factory.createExpression(expr);
                }
                return expr;
            }
        }
        return null;
    }

    // _________________________________ projection part _________________________________________

    private IDataSnapshot createDataSnapShot()
    {
        // Gives up early, returning null, when results are disabled, when no data manager was
        // created, or when the producer context has no element reference.
        if (!allowGenerateResults())
        {
            return null;
        }

        // Create data snapshot.
        IZoneDataManager _dataManager = getDataManager();
        String reference = getProducerContext().getReference();
        if (_dataManager == null || reference == null || reference.length() == 0)
        {
            return null;
        }

        // Requests XML output in listing mode with value mode on, the form that the data manager's
        // addData reads.
        IReportEngineOutputProperties properties = (IReportEngineOutputProperties) Core.create(IReportEngineOutputProperties.class);

        properties.put("output.selected", EnumLiteral.toStr(ReportEngineOutputFormat.XML));
        properties.put("mode.selected", EnumLiteral.toStr(ReportEnginePaginationMode.LISTING));
        properties.put("output.format.xml.valuemode", "yes");

        if (isCVOMChart())
        {
            // Charts also need their XElement object and data in the XML output.
            properties.put("xelement.xml.object", "yes");
            properties.put("xelement.xml.data", "yes");
        }

        IContext coreCtxt = getProducerContext().getCoreContext();
        IDocumentInstance document = getProducerContext().getDocInstance();

        IReportEngineOutputService outputService = (IReportEngineOutputService) Core.getService(IReportEngineOutputService.class);

        // Get document output
        IDocumentOutput docOutput = null;
        try
        {
            // The output is limited to the report element named by the producer's reference, not
            // the whole document.
            docOutput = outputService.getDocumentOutput(coreCtxt, document, ((IReportEngineOutputSourceFactory) Core.create(
                    IReportEngineOutputSourceFactory.class)).createReportElementOutputSource(reference),
                    properties, false);
        }
        catch (Throwable t)
        {
            // Any failure, including errors, is logged when a log stream exists and turns into a
            // null snapshot instead of failing the whole definition.
            if (SOLogger.getos() != null)
            {
                SOLogger.getos().println("***ERROR*** getDocumentOutput() failed : message=" + t.getMessage());
            }

            return null;
        }

        Map<String, IStyleDescription> _condFormat = getAlertersMap();
        Map<Integer, IExpressionRef> _exprMap = getExpressionsMap();
        // Zones must be initialised with the expression and conditional-format maps before the XML
        // stream is read.
        _dataManager.initZones(_exprMap, _condFormat);

        // read datasnapshot
        _dataManager.addData(docOutput.getInputStream());

        IDataSnapshot data = null;
        IDataSnapshotBuilder dataBuilder = _dataManager.getDataBuilder();
        if (dataBuilder != null)
        {
            // A data manager without a data builder yields no snapshot.
            data = dataBuilder.validate();
        }
        return data;
    }

    private IRSExportContainer createWebIRSComponent()
    {
        // Exports this element through the export container service and, when GenerateReportSpec
        // is on, embeds the serialized container in the layout content as a report spec.
        BlockCreator creator = this;

        IWebIProducerContext context = creator.getProducerContext();
        IRSReportElement reObject = creator.getREObject();

        // The raw-type cast lets the report element be stored in a map typed for IExportable
        // values.
        Map<String, IExportable> elementsToExport = new HashMap<String, IExportable>();
        ((Map) elementsToExport).put("block", reObject);

        int exportFlag = 0;
        // Options are combined as bits: with ExportAlerters and ExportStyles on and
        // ExportLocalStyles on, the flag is 1 | 4 = 5.
        exportFlag |= context.getPropertyBoolean("ExportAlerters") ? 1 : 0;
        exportFlag |= context.getPropertyBoolean("ExportPages") ? 2 : 0;
        exportFlag |= context.getPropertyBoolean("ExportStyles") ? 4 : 0;
        exportFlag |= context.getPropertyBoolean("ExportForeignObjects") ? 64 : 0;
        exportFlag |= context.getPropertyBoolean("ExportCSS") ? 8 : 0;
        // This option is inverted: the bit 16 is set when ExportLocalStyles is off, so the example
        // above becomes 21.
        exportFlag |= context.getPropertyBoolean("ExportLocalStyles") ? 0 : 16;

        IExportContainerService exportContainerService = (IExportContainerService) Core.getService(IExportContainerService.class);
        IRSExportContainer exportContainer = exportContainerService.exportElements(context.getCoreContext(), context.getDocInstance(), elementsToExport,
                exportFlag);

        boolean bCreateRS = context.getPropertyBoolean("GenerateReportSpec");
        if (bCreateRS)
        {
            IContentBuilder targetContent = creator.getLayoutContentBuilder();
            if (targetContent != null)
            {
                // process Exported strings
                Set<String> exportedObjectKeys = exportContainer.getExportedObjectKeys();
                HashMap<String, String> rsAliases = new HashMap<String, String>();
                // Each exported object key is mapped to its shared-object token, or to itself when
                // it is not a registered object.
                for (String item : exportedObjectKeys)
                {
                    String soToken = creator.processObject(item, targetContent);
                    rsAliases.put(item, soToken);
                }

                //Process Exported resources
                WebIResources resources = getExportedResources(exportContainer);

                // Line endings are normalised to "\n" so the stored spec text does not depend on
                // the platform that serialized it.
                String serializedContainer = exportContainerService.serializeExportContainer(exportContainer).replaceAll("\r\n", "\n");
                IWebIReportSpec reportSpec = new WebIReportSpec(serializedContainer, rsAliases, resources);
                targetContent.addComponent(reportSpec);
            }
        }

        return exportContainer;
    }

    public WebIResources getExportedResources(IRSExportContainer exportContainer)
    {
        // Collects the embedded images referenced by exported styles; returns null when no
        // resource ID is found.
        WebIResources resources = null;
        Map<String, Properties> embeddedResources = ServiceProvider.getResourceManagerService().getResourceList(getProducerContext().getCoreContext(),
                getProducerContext().getDocInstance());

        for (String resourceId : getResourceIds(exportContainer))
        {
            if (resources == null)
            {
                resources = new WebIResources();
            }
            // A resource ID absent from the document's resource list would give null properties
            // here.
            Properties properties = embeddedResources.get(resourceId);
            // The size is stored as text in the resource properties and must parse as an int.
            String mimeType = properties.getProperty("mime");
            String size = properties.getProperty("size");

            IReportEngineOutputService reoService = ServiceProvider.getReportEngineOutputService();

            // Each resource's content is fetched as a blob stream and handed to WebIResources
            // unread.
            IDocumentOutput output = reoService.getBlob(getProducerContext().getCoreContext(), getProducerContext().getDocInstance(), resourceId);
            InputStream is = output.getInputStream();
            resources.add(resourceId, mimeType, Integer.parseInt(size), is);
        }

        return resources;
    }

    private List<String> getResourceIds(IRSExportContainer container)
    {
        // Walks every exported element tree; an ID referenced by several styles appears once per
        // reference, so its blob is fetched once per occurrence.
        List<String> resourceIds = new ArrayList<String>();
        for (IExportable item : container.getExportedElementsMap().values())
        {
            IRSReportElement rsItem = (IRSReportElement) item;
            retrieveAllResourceIds(rsItem, resourceIds);

        }
        return resourceIds;
    }

    /**
     * Depth-first: the element's own style, then the styles of alerters attached to it, then each
     * child in order.
     */
    private void retrieveAllResourceIds(IRSReportElement rsItem, List<String> resourceIds)
    {
        // retrieve resource ids from style
        retrieveAllResourceIds(rsItem.getStyle(), resourceIds);
        // retrieve resource ids from alerters' styles
        retrieveAllResourceIdsFromAlerters(rsItem, resourceIds);

        // retrieve resource ids from styles of children
        for (IRSReportElement rsItemChild : rsItem.getChildren())
        {
            retrieveAllResourceIds(rsItemChild, resourceIds);
        }
    }

    /**
     * Only style actions can carry background images; other alerter actions are ignored.
     */
    private void retrieveAllResourceIdsFromAlerters(IRSReportElement rsItem, List<String> resourceIds)
    {
        // loop on all alerters referring to that item
        for (IRSAlerter alerter : rsItem.getAlerters())
        {
            for (IRSAlerterItem alerterItem : alerter.getAlerterItems())
            {
                // retrieve resource ids from style actions.
                for (IRSAlerterAction alerterAction : alerterItem.getActions())
                {
                    if (alerterAction instanceof IRSAlerterActionStyle)
                    {
                        IAlerterStyle alertStyle = ((IRSAlerterActionStyle) alerterAction).getStyle();
                        retrieveAllResourceIds(alertStyle, resourceIds);
                    }
                }
            }
        }
    }

    void retrieveAllResourceIds(IRSStyleAttributs styleAttributs, List<String> resourceIds)
    {
        // Only embedded backgrounds are collected; the URL of a URL background or of a
        // bitmap-colour background's bitmap is taken as the resource ID.
        if (BackgroundImageType.EMBEDDED.equals(styleAttributs.getBackground().getBackgroundImageType()))
        {
            if (styleAttributs.getBackground() instanceof IUrlImageBackground)
            {
                IUrlImageBackground urlBackground = (IUrlImageBackground) styleAttributs.getBackground();
                String url = urlBackground.getUrl();
                resourceIds.add(url);
            }
            else if (styleAttributs.getBackground() instanceof IBitmapColorBackground)
            {
                IBitmapColorBackground urlBackground = (IBitmapColorBackground) styleAttributs.getBackground();
                String url = urlBackground.getBitmapBackground().getUrl();
                resourceIds.add(url);
            }
        }
    }
}
