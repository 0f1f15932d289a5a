/*
 * Converts a WebI data provider into shared-object content and rebuilds it in another document.
 * The public constructor reads a live DataProvider and produces a query definition, a connection
 * id, a flow count and a settings component; createFromContent instead restores the query
 * definition and settings from stored content. addToDocument implants the object into a target
 * document: it resolves the data source, reuses a matching data provider or creates one, sets and
 * prepares its query, answers parameters, and binds expressions. createDataSchema and
 * createDataSnapShot then read the provider's results flow by flow; the snapshot checks every
 * column against the zones of a schema built earlier.
 */
package com.sap.sharedobjects.webi.consumer.query;

import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.sl.IDSLDataSource;
import com.sap.sharedobjects.component.sl.IDSLQueryDefinition;
import com.sap.sharedobjects.component.sl.IDSLQueryDefinitionBuilder;
import com.sap.sharedobjects.component.sl.SLComponentQualifier;
import com.sap.sharedobjects.component.sl.impl.DSLDataSource;
import com.sap.sharedobjects.component.sl.impl.DSLQueryHelper;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.component.webi.impl.DPObjectDescription;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionConsumer;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.INativeQuery;
import com.sap.sharedobjects.interfaces.IReference;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaBuilder;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshotBuilder;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IZoneDataBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDataRowBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.interfaces.projection.IZoneDescBuilder;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.model.GlobalIdentifier;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.WebIQualifier;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;
import com.sap.sharedobjects.webi.specificcontent.IResourcesProducer;
import com.sap.sharedobjects.webi.specificcontent.ISLResourcesProducer;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesConsumer;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.service.DataProviderService;
import com.sap.sl.datasource.DataSourceHeader;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.parameter.Answer;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.parameter.service.ParameterService;
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;
import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.queryspec.serialization.QuerySpecSerializer;
import com.sap.sl.queryspec.util.QuerySpecHelper;
import com.sap.sl.resultset.AxisIterator;
import com.sap.sl.resultset.AxisNode;
import com.sap.sl.resultset.ColumnDescriptor;
import com.sap.sl.resultset.ResultNode;
import com.sap.sl.resultset.ResultNodeType;
import com.sap.sl.resultset.ResultProperties;
import com.sap.sl.resultset.ResultValueType;
import com.sap.sl.resultset.Row;
import com.sap.sl.resultset.TopologyType;
import com.sap.sl.resultset.service.ResultSetService;
import com.sap.sl.sdk.resultset.service.ResultSetContextualService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WebIDataProvider {
	/**
	 * Removes the dpID prefix and one separator character from objKey; for example, dpID "DP1"
	 * (length 3) gives offset 4, so "DP1.Sales" yields "Sales". If objKey is shorter than the
	 * offset, substring throws StringIndexOutOfBoundsException.
	 */
	static public String getSpecificKey(String dpID, String objKey){
		int offset = dpID.length()+1;
		// TODO: getSpecificKey: check if we need add some test here
		return objKey.substring(offset);
	}
	/**
	 * Used by createFromContent, and chained by the producing constructor, so that every field
	 * starts from the defaults below.
	 */
	private WebIDataProvider() {
	}

	/**
	 * Local id of the connection, taken from the query definition; initDataSource looks up the
	 * connection in the bag only when this is set.
	 */
	private ILocalIdentifier m_cnxId = null;
	/**
	 * Set by the producing constructor, or filled lazily by initDataSource on the consuming side.
	 */
	private IDSLDataSource m_dataSource = null;
	/**
	 * Its serial form is reparsed for merging, and it supplies the query and parameter answers
	 * when the query is set.
	 */
	private IDSLQueryDefinition m_queryDef = null;
	/**
	 * Stays null when the content has no DP_SETTINGS component; null disables merging, switches
	 * binding to name matching, and makes schema and snapshot creation return null.
	 */
	private WebIDataProviderSettings m_dpSettings = null;
	/**
	 * Set by the producing constructor, or by addToDocument after a successful bind; schema and
	 * snapshot creation need it to be non-null.
	 */
	private DataProvider m_dataProvider = null;
	/**
	 * Number of result flows to read; it is 1 when the provider has no execution plan.
	 */
	private int m_flowCount = 0;

	/**
	 * Create a WebIDataProvider associated to 'dataProvider'.
	 * 
	 * Construct the DataSource from the DataProvider Header
	 * Construct the QueryDefinition from the DataProvider's QuerySpec
	 * Construct WebIDataProviderSettings
	 * 
	 */
	public WebIDataProvider(ISLResourcesProducer handler, IContentBuilder factory, DataProvider dataProvider) {
		this();
		WebIDocWrapper docWrapper = handler.getDocumentWrapper();
		DataSourceHeader dsHeader = dataProvider.getDataSourceHeader();
		// The header key becomes the object prefix of the query builder.
		String m_datasourcePrefix = dsHeader.getKey(); 
		DataProviderService dpService = docWrapper.getDataProviderService();
		
		try {
			// Init DataSource & Connection
			m_dataSource = handler.addDataSource(dataProvider);
			//
			// Create core Query definition bundling Connection.
			// 
			IDSLQueryDefinitionBuilder queryBuilder = null;
			// A null builder means the factory cannot produce a QUERYSPEC component, and this is
			// reported as an internal error.
			queryBuilder = (IDSLQueryDefinitionBuilder)factory.createComponent(SLComponentQualifier.QUERYSPEC);
			if (queryBuilder == null){
				throw SOException.make(SharedObjectMessageKeys.InternalException, "Cannot create " +  SLComponentQualifier.QUERYSPEC.toString());
			}
			QuerySpec queryspec = dpService.getQuerySpec(dataProvider);
			// The QuerySpec is stored as XML in the builder's description, so the definition can
			// be carried as text.
			String m_querySpecSerialized = QuerySpecSerializer.toXML(queryspec);
			queryBuilder.setDescription(m_querySpecSerialized);
			queryBuilder.setObjectPrefix(m_datasourcePrefix);
			queryBuilder.setConnection(m_dataSource.getConnection());
			List<Parameter> parameters = null;
			// A failure while reading the needed parameters is ignored, and fillParameters
			// receives null, so the definition is still built rather than aborted.
			try {
				parameters = docWrapper.getNeededParameters(dataProvider);				
			} catch(Throwable t){
				parameters = null;
			}
			DSLQueryHelper.fillParameters(queryBuilder, parameters);
			
			// If you have an customized execution plan, set a QueryExecutionPlanSpec
			boolean bHaveQuery = DSLQueryHelper.hasQueryExecutionPlan(dataProvider);
			if (bHaveQuery){
				QueryExecutionPlan qep = null;
				boolean isCustom = false;
				try {
					boolean bResolveParameter = true;
					// Parameters are resolved when the plan is read here, unlike on the consuming
					// side in setQuery, which passes false.
					qep = dpService.getQueryExecutionPlan(dataProvider, bResolveParameter);
					isCustom = DSLQueryHelper.isCustomPlan(qep);
				} catch (Throwable t) {
					SOLogger.debug(this, t);
					isCustom = false;
				} 
				//
				if (isCustom){
					queryBuilder.setQueryExecutionPlan(qep);
				}
				//
				m_flowCount = DSLQueryHelper.getFlowCount(qep);
			} 
			else { // no specific query plan
				m_flowCount = 1;
			}
			// The connection id is copied from the completed definition so that initDataSource can
			// locate the connection later.
			m_queryDef = (IDSLQueryDefinition)(queryBuilder.completeQuery());
			m_cnxId = m_queryDef.getConnectionID();
		} catch (SOException ex) {
			throw ex;
		} catch (Throwable t) {
			throw SOException.make( SharedObjectMessageKeys.InternalException, t, "Can't get quey description");
		}
		// Build DP Settings
		m_dpSettings = new WebIDataProviderSettings();
		// The settings are registered with the factory so that the content holds the DP_SETTINGS
		// component that initialize reads back.
		m_dpSettings.initialize(dataProvider, factory, handler);
		factory.addComponent(m_dpSettings);
		//
		m_dataProvider = dataProvider;
	}

	/**
	 * Returns null when the content has no QUERYSPEC component.
	 */
	public static WebIDataProvider createFromContent(IContent content) {
		WebIDataProvider dp = new WebIDataProvider();
		if (dp.initialize(content)){
			return dp;
		} else {
			return null;
		}
	}
	
	private boolean initialize(IContent content) {
		IComponent component = null;
		//
		// Init query spec
		//
		m_queryDef = null;
		component = content.getComponent(SLComponentQualifier.QUERYSPEC);
		if (component != null) {
			// The query definition is required, and the DP settings are optional.
			m_queryDef = (IDSLQueryDefinition)component.queryInterface(IDSLQueryDefinition.class);
			m_cnxId = m_queryDef.getConnectionID(); 
		}
		if (m_queryDef == null) {
			return false; 
		}
		//
		// Init dataProvider settings
		//
		component = content.getComponent(WebIComponentQualifier.DP_SETTINGS);
		if (component != null) {
			m_dpSettings = (WebIDataProviderSettings)component;
		}
		return true;
	}
	
	private int getFlowCount(){
		return m_flowCount;
	}
		
	/**
	 * Implants this object into the target document and throws ImplantException if binding fails
	 * on both attempts.
	 */
	public void addToDocument(IWebIConsumerContext ctxt, IDefinition def, IBag bag) {
		
		WebIDocWrapper docWrapper = ctxt.getDocumentWrapper();
		// Resolved before any data provider is chosen, because both merging and creation depend on
		// the data source.
		IDSLDataSource dataSource = initDataSource(def, bag);
		WCC_DSLDataSource dsConsumer = new WCC_DSLDataSource(dataSource);
		
		 // find compatible DP
		DataProvider dataProvider = null;
		// Merging is attempted only when the property is exactly "Enable", because equals is case
		// sensitive.
		String szProperty = ctxt.getPropertyString("MergeQuery");
		if (szProperty.equals("Enable")){
			dataProvider = findCompatibleDataProvider(docWrapper, dsConsumer);
			// The merge is only logged when the logger has an output stream.
			if ((dataProvider != null)&&(SOLogger.getos() != null)){
				SOLogger.getos().println("Merge definition " + def.getID().toSerial() + " in DataProvider " + (String)dataProvider.getID());
			}
		}
		//
		boolean bCreated = false;
		// This is the definition whose local expressions bindObjects maps onto the provider's
		// dictionary objects.
		IDefinition definition = def.getContent().getDefinition();
		boolean done = false;
		// Just use or create the DataProvider
		if (dataProvider == null){
			dataProvider = dsConsumer.createDataProvider(docWrapper);
			if (dataProvider != null){
				// A false result from setQuery does not stop the code: settings and binding are
				// still applied, but refresh and registration are skipped.
				bCreated = setQuery(dataProvider, docWrapper);
				if (m_dpSettings != null){
					m_dpSettings.setQueryProperties(dataProvider, docWrapper);
				}
				if (bCreated){
					boolean bRefresh = ctxt.getPropertyBoolean("RunQuery");
					// The query runs at implant time only when RunQuery is true.
					if (bRefresh){
						DataProviderHelper.refresh(dataProvider, docWrapper);
					}
					ctxt.registerCreatedObject(dataProvider);
				}
				done = bindAndSort(dataProvider, ctxt, definition);
			}
		}
		else {
			// A merged provider keeps its existing query, is not refreshed and is not registered;
			// only its expressions are bound.
			done = bindAndSort(dataProvider, ctxt, definition);
		}
		// retry once if binding failed
		if (!done && dataProvider != null){
			done = bindAndSort(dataProvider, ctxt, definition);
		}
		if (!done){
			throw SOException.make(SharedObjectMessageKeys.ImplantException, "Cannot bind DataProvider objects");
		}
		//
		m_dataProvider = dataProvider;
	}
	
	// Binds the objects and applies the extended metadata; returns false on failure
	private boolean bindAndSort(DataProvider dataProvider, IWebIConsumerContext ctxt, IDefinition definition) {
		// Any Exception from binding or from applying metadata becomes false; Errors still
		// propagate to the caller.
		boolean done = true;
		try {
			// Bind objects
			bindObjects(dataProvider, ctxt, definition);
			//
			if (m_dpSettings != null){
				m_dpSettings.applyExtendedMetadata(dataProvider, ctxt);
			}
		} catch(Exception e){
			e.printStackTrace();
			done = false;
		}
		return done;
	}
	
	private IDSLDataSource getDataSourceFromConnection(IConnectionRef cnx, IBag bag) {
		// A null cnx means the connection reference was not found in the bag.
		if (cnx == null){
			throw new RuntimeException("Can't get DataProvider's DataSource");
		}
		IDefinition def = cnx.getDefinition();
		// The data source comes from the WebI consumer adapter of the connection's own definition.
		IDefinitionConsumer adapter = def.getConsumerAdapter(WebIQualifier.WEBI, bag);
		if (adapter == null){	
			throw new RuntimeException("Cannot get a WebI adapter");
		}
		return (IDSLDataSource)adapter.queryInterface(IDSLDataSource.class);
	}
	
	// Never null.
	private IDSLDataSource initDataSource(IDefinition def, IBag bag){
		// Resolved once and cached; later calls return the same data source.
		if (m_dataSource == null){ 
			IConnectionRef cnx=null;
			
			if (m_cnxId != null){
				// The global id pairs the consuming definition's id with the connection's local id
				// to find the connection in the bag.
				IGlobalIdentifier gid = new GlobalIdentifier(def.getID(),m_queryDef.getConnectionID());
				IReference ref = bag.findObject(gid);
				if (ref != null) {
					cnx = (IConnectionRef)ref.queryInterface(IConnectionRef.class);
				}
			}
			m_dataSource = getDataSourceFromConnection(cnx, bag);
		}
		//
		return m_dataSource;
	}
	
	/*
	 * Bind expressions used by the current document with the objects of a DataProvider
	 */
	void bindObjects(DataProvider dataProvider, IWebIConsumerContext ctxt, IDefinition definition){
		// For each local expression, finds the matching dictionary expression of the provider and
		// registers its id as the key for that expression; unmatched expressions are not
		// registered.
		IWebIResourcesConsumer rsxHandler = ctxt.getResourcesHandler();
		Dictionary dictionary = ctxt.getDocumentWrapper().getDictionary();	
		List<DictionaryExpression> AllDpExpressions = DataProviderHelper.getDictionaryObjectsFlatList(dataProvider,dictionary);
		for (IExpressionRef exprRef : definition.getLocalExpressions()) {
			String docKey=null;
			
			// Without settings, matching is by display name, and the first dictionary expression
			// with an equal name wins.
			if (m_dpSettings == null){
				String name = exprRef.getDescription().getName();
		    	for (DictionaryExpression dpExpression : AllDpExpressions) {
		    		if (dpExpression != null && dpExpression.getName().equals(name)){
		    			docKey = dpExpression.getID();
		    			break;
		    		}
		    	}
			}
			else {
				// With settings, the stored object description supplies the data-source key to
				// compare against each dataSourceObjectID.
				DPObjectDescription objectDescription = m_dpSettings.findObjectById(exprRef.getID());
			
				if (exprRef.getDescription() != null) {
					String name = objectDescription.getDSKey(); 
					
					for (DictionaryExpression dpExpression : AllDpExpressions) {
						if (DataProviderHelper.isPersonalDataProvider(dataProvider) || DataProviderHelper.isUnvDataProvider(dataProvider)){ 
							// special case for personal data provider or old unv provider.
							// since in webi, the object's dsKey of personal data provider is set to "." (When creating personal data provider from xps, it happens).
							// So can use dataSourceObjectId to match(EG:".Antonyms") but it is possible to match the wrong object(
							// like "ToNewWord" and "Antonyms" have the same dataSourceObjectId "Antonyms")
							// For unv data provider, in java side, it sets ds key as ".Antonyms"
							//
							String unvKey = (name.length()==0)?"":name.split("\\.")[1];
							if (dpExpression != null && dpExpression.getDataSourceObjectID().endsWith(unvKey) ) {
								docKey = dpExpression.getID();
								break;
							}
						}
						else {
							if (dpExpression != null && dpExpression.getDataSourceObjectID().equals(name) ) {
								docKey = dpExpression.getID();
								break;							
							}
						}	
					}
				}
			}
			
			// Key to rsx is exprRef document Object ID
			if (docKey != null) {
				rsxHandler.registerSolvedObject(docKey, exprRef);
			}
		}
	}
	
	/**
	 * Builds a data source from a provider's header only so that it can be compared with isEqual.
	 */
	private static IDSLDataSource createDataSource(DataProvider dataprovider){
		DataSourceHeader dsHeader = dataprovider.getDataSourceHeader();
		return DSLDataSource.createObject(dsHeader, null);
	}
	/*
	*	find a compatible DP, that is one which has the same DataSource and query
	*   this means: 
	*		- same dataSource type (i.e. connection)
	*		- same QuerySpec
	*/
	private DataProvider findCompatibleDataProvider(WebIDocWrapper docWrapper, WCC_DSLDataSource dsConsumer) 
	{
		// Without settings no merge happens, and a new provider is always created.
		if (m_dpSettings == null){
			return null;
		}
		List<DataProvider> dps = docWrapper.getDataProviders();
		
		DataSourceInfo dsInfo = dsConsumer.getDataSourceInfo();
		// The data source info is refreshed from the document before it is compared with each
		// provider.
		docWrapper.updateDSInfo(dsInfo);
		DataProviderService dpService = docWrapper.getDataProviderService();
		// The stored query is parsed back from its serial form; the first provider with an equal
		// data source and a compareQuerySpec result of 0 is reused.
		String qs1 = this.m_queryDef.getSerialForm();
		QuerySpec querySpec1 = QuerySpecSerializer.fromXML(qs1);
		for ( DataProvider dp : dps ) 
		{
			IDSLDataSource ds = createDataSource(dp);
			if (ds.isEqual(dsInfo)){
				QuerySpec queryspec = dpService.getQuerySpec(dp);
				if (QuerySpecHelper.compareQuerySpec(querySpec1, queryspec) == 0){
					return dp;
				}
			}
		}
		return null;
	}
	
	/*
	*	assure that the query requested by the WebIDataProvider, ie. the object query,
	*   sets the query into the Data provider, and return a boolean indicating general success
	*/
	private boolean setQuery(DataProvider dataProvider, WebIDocWrapper docWrapper) 
	{
		// Reports failure as false instead of throwing, and every exception is logged.
		boolean ret = true;
		try
		{
	 		DataProviderService dpService = docWrapper.getDataProviderService();
			
			// Set QuerySpec
			QueryExecutionPlan customQueryPlan = null;
			// A query is set only when the provider reports that it has a QuerySpec.
			boolean bHaveQuery = DSLQueryHelper.hasQuerySpec(dataProvider);
			if (bHaveQuery){
				try {
					WCC_DSLQuery qryConsumer = new WCC_DSLQuery(m_queryDef);
					// config QuerySpec of IDSLQueryDefinition and produce DP's QuerySpec
					QuerySpec querySpec = qryConsumer.getQuerySpec(docWrapper, dataProvider);
					// set the querySpec to DP
					DataSourceHeader dsh = dataProvider.getDataSourceHeader(); 
					DataSourceInfo dsi = dsh.getDataSourceInfo();
					DataSourceType dst = dsi.getDataSourceType();
					// FHSQL, TXT and XLS sources take their QuerySpec through the CDP service, and
					// every other type goes through the data provider service.
					if (DataSourceType.FHSQL.equals(dst) || DataSourceType.TXT.equals(dst) || DataSourceType.XLS.equals(dst)) {
						docWrapper.getCDPService().setQuerySpec(dataProvider, querySpec);
					}
					else {
						dpService.setQuerySpec(dataProvider, querySpec);
					}
					// The custom plan is held until after prepare, because prepare produces the
					// default plan that updatePlan merges it into.
					customQueryPlan = qryConsumer.getQueryPlan(); // this plan must be applied later
				}
				catch(Throwable t ){
					// keep the DataSourceType in the trace
					DataSourceHeader dsh = dataProvider.getDataSourceHeader();
					DataSourceInfo dsi = dsh.getDataSourceInfo();
					DataSourceType dst = dsi.getDataSourceType();
					String msg = "DataSourceType=" + dst.toString();				
					throw SOException.make(SharedObjectMessageKeys.ImplantException, t, msg);
				}
			}
			
			// prepare DP 
			boolean bIsPrepared = dpService.prepare(dataProvider);
			// failed
			if (!bIsPrepared) {
				throw SOException.make(SharedObjectMessageKeys.ImplantException, "Prepare DP failed");
			}
			// apply the custom query plan
			if (customQueryPlan != null){ 
				boolean resolveParameter = false;
				QueryExecutionPlan defaultQueryPlan = dpService.getQueryExecutionPlan(dataProvider, resolveParameter);
				// changeQueryExecutionPlan is called only when updatePlan reports that the default
				// plan was changed.
				if (DSLQueryHelper.updatePlan(customQueryPlan, defaultQueryPlan)){
					dpService.changeQueryExecutionPlan(dataProvider);
				}					
			}
			// Resolve parameters
			ParameterService parameterService = docWrapper.getParameterService();
			List<Parameter> parameters = parameterService.getNeededParameters(dataProvider);
			// Answers are supplied until none are needed. An empty answer list throws, which stops
			// the loop when the stored definition has no answer for a prompt.
			while (parameters != null && parameters.size() > 0){
				List<Answer> answers = DSLQueryHelper.getParametersAnswer(m_queryDef, parameters);
				if (answers.size() == 0){
					throw SOException.make(SharedObjectMessageKeys.ImplantException, "Parameters without answers found");
				}
				else {
					parameterService.provideAnswers(docWrapper.getWorkspace(), answers);				
				}
				// check again
				parameters = parameterService.getNeededParameters(dataProvider);
			}
		}
		catch (SOException t) {
			ret = false;
			SOLogger.error(this, t);
		}
		catch(Throwable t){
			ret= false;
			SOLogger.error(this, t);
		}
		return ret;
	}
	
	// Create a schema
	public IDataSchema createDataSchema(ISLResourcesProducer producer, IContentBuilder factory, IContext coreCtxt ) {
		IDataSchema dataSchema = null;
		if ((m_dpSettings != null) && (m_dataProvider != null)){
			IDataSchemaBuilder builder = createOutputDescription(producer, factory, coreCtxt);
			if (builder != null){
				dataSchema = builder.complete();
			}
		}
		return dataSchema;
	}

	private IDataSchemaBuilder createOutputDescription(ISLResourcesProducer producer, IContentBuilder factory, IContext coreCtxt) {
		IDataSchemaBuilder schemaBuilder = null;
		try {
			// The result set service is looked up from the core context that the caller supplies.
			ResultSetService resultSetService = (ResultSetService)Core.getService(ResultSetContextualService.class, coreCtxt);
			// define resultset properties
			ResultProperties resultProperties = new ResultProperties(true, true, TopologyType.ROWSET);
			// Don't generate data at this stage will be used later
			resultProperties.setDataSizeLimit(1);
			int flowCount = getFlowCount();
			// One zone is added per axis flow, in flow order; generateResults later fetches each
			// zone by its flowId.
			for (int flowId=0; flowId < flowCount; flowId++){
				// get results from DataProvider
				ResultNode resultNode = resultSetService.getResults(m_dataProvider, flowId, resultProperties);

				ResultNodeType nodeType = resultNode.getNodeType();
				if (nodeType == null && resultNode instanceof AxisNode) {
					// workaround: For flows the nodeType is null instead of AXIS...
					nodeType = ResultNodeType.AXIS;
				}
				if (nodeType == ResultNodeType.AXIS)
				{
					// Create schema
					if (schemaBuilder == null){
						schemaBuilder = factory.createDataSchemaBuilder();
					}
					// Build Zone
					IZoneDescBuilder zoneDescBuilder = schemaBuilder.createZoneBuilder();
					// A single flow gives a BODY zone attached to the default axis, and several
					// flows give unattached FLOW zones.
					if (flowCount == 1){
						int axisId =  schemaBuilder.addDefaultAxis();
						zoneDescBuilder.setAttachment(axisId);
						zoneDescBuilder.setType(ZoneType.BODY);
					}
					else {
						zoneDescBuilder.setType(ZoneType.FLOW);
					}
					AxisNode node = (AxisNode) resultNode;
					int nCol = node.getColumnCount();
					for (int iCol=0; iCol<nCol; iCol++)
					{
						ColumnDescriptor desc = node.getColumnDescriptor(iCol);
						String id = desc.getIdentifier();
						// if there is no corresponding expression it can't be referenced
						if ( (id != null) && (!id.endsWith("GID")) )
						{
							IExpressionRef expr = (IExpressionRef)producer.getSolvedObject(id);
							if (expr == null){
								throw new RuntimeException("Can't find object " + id);
							}
							else {
								zoneDescBuilder.addExpression(expr);
							}
						}
					}
					IZoneDesc zoneDesc = schemaBuilder.addZone(zoneDescBuilder);
					// A zone that cannot be added makes the whole builder null, so
					// createDataSchema returns null.
					if (zoneDesc == null) {
						return null;
					}
				}
			}
		}
		catch(Throwable t){
			System.out.println("*** Get DPResults failed = "+ t.getMessage());
			t.printStackTrace();
			throw new RuntimeException(t);
		}
		return schemaBuilder;
	}
		
	// Create data snapshot for this data provider
	public IDataSnapshot createDataSnapShot(ISLResourcesProducer producer, IContentBuilder factory, IDataSchema outputDesc, IContext coreCtxt ){
		IDataSnapshot dataSnapshot = null;
		if ((m_dpSettings != null) && (m_dataProvider != null))
		{
			dataSnapshot = generateResults(producer, factory, outputDesc, coreCtxt);
		}
		return dataSnapshot;
	}
	
	private IDataSnapshot generateResults(IResourcesProducer producer, IContentBuilder factory, IDataSchema outputDesc, IContext coreCtxt)
	{
		try
		{
			ResultSetService resultSetService = (ResultSetService)Core.getService(ResultSetContextualService.class, coreCtxt);
			// define resultset properties
			ResultProperties resultProperties = new ResultProperties(true, true, TopologyType.ROWSET);
			IDataSnapshotBuilder dataBuilder = factory.createDataSnapshotBuilder();
			int flowCount = getFlowCount();
			for (int flowId=0; flowId < flowCount; flowId++)	{
				// get results from DataProvider
				ResultNode resultNode = resultSetService.getResults(m_dataProvider, flowId, resultProperties);
				ResultNodeType nodeType = resultNode.getNodeType();
				if (nodeType == null && resultNode instanceof AxisNode) {
					// workaround: For flows the nodeType is null instead of AXIS...
					nodeType = ResultNodeType.AXIS;
				}
				if (nodeType == ResultNodeType.AXIS)
				{
					AxisNode node = (AxisNode) resultNode;
					generateResults(dataBuilder, producer, outputDesc, flowId, node, factory);
				}
			}			
			// validate turns the collected zones into the snapshot.
			return dataBuilder.validate();
		}
		catch(Throwable t){
			System.out.println("*** Get DPResults failed = "+ t.getMessage());
			t.printStackTrace();
			throw new RuntimeException(t);
		}
	}

	/**
	 * In the first pass, this records each column's type and checks that every referenced
	 * expression is present in the flow's zone; the second pass adds one row per result row, with
	 * a value for every column, including skipped GID columns.
	 */
	private IDataSnapshotBuilder generateResults(IDataSnapshotBuilder dataBuilder, IResourcesProducer producer, IDataSchema outputDesc, int flowId, AxisNode node, IContentBuilder factory){
		try {
			int nCol = node.getColumnCount();
			IZoneDesc zoneDesc = null;
			ArrayList<ResultValueType> types = new ArrayList<ResultValueType>(nCol);
			
			IZoneDesc flowZone = outputDesc.getZone(flowId);
			zoneDesc = flowZone;
			
			for (int iCol=0; iCol<nCol; iCol++)
			{
				ColumnDescriptor desc = node.getColumnDescriptor(iCol);
				types.add(desc.getValueType());
				String id = desc.getIdentifier();
				if ( (id != null) && (!id.endsWith("GID")) )
				{
					IExpressionRef expr = (IExpressionRef)producer.getSolvedObject(id);
					if (expr == null){
						throw new RuntimeException("Can't find object " + id);
					}
					else {
						// An index of -1 means the schema was built from different columns than
						// these results have.
						if (flowZone.findExpression(expr) == -1){
							throw new RuntimeException("OutputDescription is not up to date");
						}
					}
				}
			}
			IZoneDataBuilder  zoneDataBuilder = zoneDesc.createZoneDataBuilder();
			//
			AxisIterator it = node.createIterator();
			while (it.hasNext())
			{
				Row row = it.next();
				IZoneDataRowBuilder rowBuilder = zoneDataBuilder.addRow();
				IExpressionValue val = null;
				for (int iCol=0; iCol<nCol; iCol++)
				{
					Object rawValue = row.getValue(iCol);
					String fmtValue = row.getFormattedValue(iCol);
					ResultValueType type = types.get(iCol);
					// STRING and any other type use the formatted text. DOUBLE and DATE keep the
					// typed raw value alongside the text; a null raw value is allowed, and any
					// other raw type is an error.
					switch(type) {
					case STRING:
						val = factory.createStringValue(fmtValue);
						break;
					case DOUBLE:
						Double typedValue;
						if (rawValue == null) typedValue = null;
						else if (rawValue instanceof Double) typedValue = (Double) rawValue;
						else throw SOException.make(SharedObjectMessageKeys.InternalException, "Invalid value");
						val = factory.createNumericValue(typedValue, fmtValue);
						break;
					case DATE:
						Date dateTypedValue;
						if (rawValue == null) dateTypedValue = null;
						else if (rawValue instanceof Date) dateTypedValue = (Date) rawValue;
						else throw SOException.make(SharedObjectMessageKeys.InternalException, "Invalid value");
						val = factory.createDateValue(dateTypedValue, fmtValue);
						break;
					default:
						val = factory.createStringValue(fmtValue);
						break;
					}
					//
					rowBuilder.addValue(val);
				}
			}
			// The zone is appended to the shared builder, so zones end up in flow order.
			dataBuilder.addZone(zoneDataBuilder);
			return dataBuilder;
		}
		catch(Throwable t){
			System.out.println("*** Get DPResults failed = "+ t.getMessage());
			t.printStackTrace();
			throw new RuntimeException(t);
		}
	}

	/**
	 * Returns this for INativeQuery and ISerializer, and null for any other interface.
	 */
	public Object queryInterface(Class<?> interfaceName) {
		if (interfaceName == INativeQuery.class)
			return this;
		if (interfaceName == ISerializer.class)
			return this;
		return null;
	}

	/**
	 * Performs no check and reports success every time.
	 */
	public boolean checkIntegrity() {
		return true;
	}
}
