/*
 * Holds the settings of one data provider for a query definition: its name, sampling mode and
 * size, a description for each of its objects, and custom-data-provider objects for text, Excel
 * and free-hand SQL sources. initialize captures these from a live data provider and creates a
 * content expression for each object, registering it with the resources producer. serialize and
 * readV1 round-trip the same state through XML. On the consuming side, setQueryProperties renames
 * the target provider to avoid clashes and pushes back the custom-data-provider and sampling
 * settings. applyExtendedMetadata then restores custom sort, decimal and geographic data on
 * expressions matched by safe key. The lookups read m_objects, so initialize or deserialize must
 * run first.
 */
package com.sap.sharedobjects.webi.consumer.query;

import com.businessobjects.rebean.wi.toolbox.services.ServiceProvider;
import com.sap.sharedobjects.ComponentProperties;
import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.component.sl.SLTypeConverter;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.component.webi.impl.CDPObject;
import com.sap.sharedobjects.component.webi.impl.CustomOrder;
import com.sap.sharedobjects.component.webi.impl.DPObjectDescription;
import com.sap.sharedobjects.component.webi.impl.GeographyData;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;
import com.sap.sharedobjects.webi.specificcontent.IResourcesProducer;
import com.sap.sl.cdp.customdatasource.CDPResultObject;
import com.sap.sl.cdp.customdatasource.CDPResultObjectList;
import com.sap.sl.cdp.services.CustomDataProviderService;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.impl.SdkDataProviderImpl;
import com.sap.sl.dataprovider.service.DataProviderService;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.dictionary.AttributeExpression;
import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.dictionary.GeoInfos;
import com.sap.sl.dictionary.GeoProperties;
import com.sap.sl.dictionary.GeoQualification;
import com.sap.sl.dictionary.HierarchyExpression;
import com.sap.sl.dictionary.LevelExpression;
import com.sap.sl.dictionary.MeasureExpression;
import com.sap.sl.dictionary.service.DictionaryService;
import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.queryspec.SamplingMode;
import com.sap.sl.workspace.service.WorkspaceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WebIDataProviderSettings extends Component
{
	private static final IQualifier m_qualifier = WebIComponentQualifier.DP_SETTINGS;

	/**
	 * Stored in the component properties; deserialize reads only major version 1, so raising the
	 * major number needs a matching read branch.
	 */
	private static final Version m_version = new Version(1,0);

	private static final String m_tagRoot = "WEBI_DP_SETTINGS";
	/**
	 * Binds this component to query definitions under the DP_SETTINGS qualifier; serialize and
	 * readV1 both rely on the root tag given here.
	 */
	public static final ComponentProperties m_properties =
		new ComponentProperties( DefinitionType.QUERY
			, m_qualifier
			, WebIDataProviderSettings.class
			, WebIDataProviderSettings.class
			, m_version
			, m_tagRoot);

	@Override
	protected ComponentProperties getProperties() { return m_properties; }

	private String m_dpName;
	/**
	 * Never null after initialize or readV1, which matters because serialize calls name() on it.
	 */
	private SamplingMode m_samplingMode;
	private int m_samplingSize;

	/**
	 * Null until initialize or readV1 creates it; serialize and the find methods iterate it
	 * without a null check.
	 */
	private ArrayList<DPObjectDescription> m_objects = null;    //List of DPObjectDescription  (SLDataProvider/Universe).
	/**
	 * Null unless the source is text, Excel or free-hand SQL and the service returned objects.
	 * Null makes setQueryProperties skip its custom-data-provider step and makes serialize write
	 * none.
	 */
	private ArrayList<CDPObject> m_cdpObjects = null; //List of CUSTOM DATA PROVIDER SPECIFIC OBJECT/Properties
	
	// Attribute definition constants
	private static final String attDPName      = "dpname";
	private static final String attSamplingMode    = "sampling_mode";
	private static final String attSampling    = "sampling";

	public WebIDataProviderSettings()
	{

	}
	/**
	 * Captures state from a source data provider. Every object description added here is keyed by
	 * the provider's ID, so later lookups must use the same provider ID scheme.
	 */
	public void initialize( DataProvider dataProvider, IContentBuilder factory, IResourcesProducer rsxHandler)
	{
		m_dpName = dataProvider.getName();

		DataProviderService dpService = rsxHandler.getDocumentWrapper().getDataProviderService();
		QuerySpec qSpec = dpService.getQuerySpec( dataProvider );

		m_samplingMode = qSpec.getQueryParameters().getSamplingMode();
		// A missing sampling mode is stored as NONE so that serialization and setQueryProperties
		// always have a value.
		if(m_samplingMode == null)
			m_samplingMode = SamplingMode.NONE;
		m_samplingSize  = dataProvider.getSamplingSize();

		//#2 For each Object create IExpression and associate mapping (xsl:Value SafeName---- resolved by DSL  -> SO)
		m_objects = new ArrayList<DPObjectDescription>();
		WebIDocWrapper docWrapper = rsxHandler.getDocumentWrapper();

		java.util.List<DPExpression> exprs = docWrapper.getDataProviderExpressions( dataProvider );
		// The provider ID is combined with each object's document key to build the safe keys
		// stored in the descriptions.
		String dpID = (String) dataProvider.getID();
		for(DPExpression expr : exprs)
		{
			// Each top-level expression gets a content expression, and its document ID is
			// registered against that expression so references to it can be resolved.
			IExpressionRef exprRef = createObject(docWrapper, factory, expr, dpID);
			String docKey = expr.getID();
            rsxHandler.registerSolvedObject( docKey, exprRef);
            // Attributes of an expression are registered the same way as separate objects, each
            // with its own description and key.
            for(AttributeExpression attributesExpression : expr.getAttributes())
            {            	
            	exprRef = createObject(docWrapper, factory, attributesExpression, dpID);
            	docKey = attributesExpression.getID();
            	rsxHandler.registerSolvedObject( docKey, exprRef);
            }
            if (expr instanceof HierarchyExpression)
            {
            	// Levels exist only on hierarchy expressions; each level is registered as its own
            	// object.
            	for(LevelExpression levelExpression : ((HierarchyExpression)expr).getLevels())
            	{
            		exprRef = createObject(docWrapper, factory, levelExpression, dpID);
                	docKey = levelExpression.getID();
                	rsxHandler.registerSolvedObject( docKey, exprRef);
            	}
            }
		}
		// Custom data provider objects for text, Excel and free-hand SQL sources
		DataSourceType  dsType = dataProvider.getDataSourceHeader().getDataSourceInfo().getDataSourceType();
		if(dsType == DataSourceType.TXT  || dsType == DataSourceType.XLS || dsType == DataSourceType.FHSQL)
		{			
			CustomDataProviderService cdpService = docWrapper.getCDPService();
			CDPResultObjectList cdpObjects = null;
			try
			{
				// A failure here is logged and swallowed, leaving m_cdpObjects null, so the
				// provider is treated as having no custom objects.
				cdpObjects = cdpService.getCDPResultObjects( dataProvider );	
			}catch (Exception e)
			{
				SOLogger.error(this, e, "Error in WebIDataProviderSettings.initialize");
			}
			if(cdpObjects != null)
			{ 
				m_cdpObjects = new ArrayList<CDPObject>();
				for(CDPResultObject obj : cdpObjects)
					m_cdpObjects.add(new CDPObject(dpID, obj));
			}
		}
	}

	/**
	 * Creates a content expression from the data-provider expression and records a description
	 * linking the safe key to the new expression ID. It appends to m_objects, so initialize must
	 * create that list before the first call. The returned reference is what initialize registers
	 * under the document key.
	 */
	private IExpressionRef createObject( WebIDocWrapper docWrapper, IContentBuilder factory, DPExpression dslExpr, String dpID)
	{
		DataType dslDataType = dslExpr.getType();
		ExpressionQualification dslQual = dslExpr.getQualification();

		// The qualification is converted between the two enum types through its serial string
		// form.
		IExpressionDescription expr = factory.createExpression(dslExpr.getName(),
			SLTypeConverter.getSODatatype(dslDataType),
			com.sap.sharedobjects.interfaces.enums.ExpressionQualification.fromSerial(dslQual.toString()),
			dslExpr.getDescription());

		// add expression to content
		IExpressionRef exprRef = factory.createExpression(expr);

		String docKey = dslExpr.getID();
		// applyExtendedMetadata and getCDPObject rebuild the same key from a provider ID and
		// document key, which is how stored descriptions are found again.
		String specificKey = WebIDataProvider.getSpecificKey(dpID, docKey);
		DPObjectDescription objDesc = new DPObjectDescription(dslExpr.getDataSourceObjectID(),specificKey,exprRef.getID());
		objDesc.setDecimal(dslExpr.isDecimal());
		if(dslExpr.isGeo() )
		{
			DictionaryService dictionaryService = ServiceProvider.getDictionaryService(docWrapper.getContext());
			GeoProperties geoProperties = dslExpr.getGeoProperties();

			// Map-based geography keeps the level and the geo data map, which
			// applyExtendedMetadata later pushes back with setGeoData.
			if(GeoQualification.GEO_MAPS.equals(geoProperties.getGeoQualification()))
			{
				Map<String, GeoInfos> geoData = dictionaryService.getGeoData(docWrapper.getWorkspace(), dslExpr);
				objDesc.setGeographyInfo(dslExpr.getGeoProperties().getGeoLevel(),geoData);
			}
			else if(GeoQualification.GEO_MAPS_BY_LONG_LAT.equals(geoProperties.getGeoQualification()))
			{
				// For longitude/latitude geography, the names of the two coordinate objects are
				// stored rather than their IDs, because applyExtendedMetadata resolves them by
				// name inside the target data provider.
				Dictionary dictionary = dictionaryService.getDictionary(docWrapper.getWorkspace());

				DictionaryExpression longitudeExpression = dictionary.getDictionaryExpressionByID(geoProperties.getLongitudeObjectId());
				String longitudeName = longitudeExpression.getName();

				DictionaryExpression lattitudeExpression = dictionary.getDictionaryExpressionByID(geoProperties.getLatitudeObjectId());
				String lattitudeName = lattitudeExpression.getName();

				objDesc.setGeographyInfo(geoProperties.getGeoLevel(),longitudeName,lattitudeName);
			}
		}
		// A custom sort order is stored only when the expression has one.
		List<CustomSortValue> customOrder = docWrapper.getCustomSortValues(dslExpr);
		if(customOrder != null)
		{	objDesc.addCustomOrder(customOrder);	}
		
		m_objects.add(objDesc);

		return exprRef;
	}
	
	
	
	/**
	 * Applies the stored settings to a target data provider in three steps: resolve a unique name,
	 * write custom-data-provider properties, then set sampling mode and size.
	 */
	protected void setQueryProperties( DataProvider dataProvider, WebIDocWrapper docWrapper )
	{
		// Renaming is done only for SDK data providers; other implementations keep their current
		// name.
		if(dataProvider instanceof SdkDataProviderImpl)
		{
			WorkspaceService wsService = 	docWrapper.getWorkspaceService();
			
			//Check Data Provider Name, Avoid "duplication of DS-Name"
			List<DataProvider> allDPs = wsService.getDataProviders(docWrapper.getWorkspace());
			String newName = m_dpName;
			boolean bValid = false;
			int pass = 0;
			// Appends a suffix to the stored name until no other data provider in the workspace has
			// the name. pass rises by one per clash, so a clash on "Sales" gives "Sales (2)", and a
			// further clash gives "Sales (3)".
			while(!bValid)
			{
				bValid = true;
				for(DataProvider dp : allDPs)
				{
					// The target itself is skipped, so keeping its own current name does not count
					// as a clash.
					if(dp == dataProvider)
						continue; //Ignore processing for current data provider
					String dpName = dp.getName();
					if(dpName.equals(newName))
					{
						bValid = false;
						pass++;
						newName = m_dpName + " (" + (pass + 1) +")";   //TODO: Better algorithm to find a new name.
						break;
					}

				}
			}
			// The rename is issued even when the stored name was already free.
			wsService.renameDataProvider(docWrapper.getWorkspace(), dataProvider,  newName);
		}
		
		if(m_cdpObjects != null)
		{
			CustomDataProviderService cdpService = docWrapper.getCDPService();
			CDPResultObjectList cdpObjects = null;
			try
			{
				cdpObjects = cdpService.getCDPResultObjects( dataProvider );	
			}catch (Exception e)
			{
				SOLogger.error(this, e, "Error in WebIDataProviderSettings.setQueryProperties");
			}
			if(cdpObjects != null)
			{
				//set corresponding prop. for each  cdp query element
				String dpID = (String) dataProvider.getID();
				// Each target object is matched to a stored one by safe key, and targets with no
				// stored match keep their properties. The whole list is then written back in one
				// update call.
				for(CDPResultObject targetObj : cdpObjects)
				{
					CDPObject desc = getCDPObject(dpID, targetObj);
					if(desc != null)
						desc.setProperties(targetObj,dpID,cdpObjects);
				}
				cdpService.updateCDPResultObjects(cdpObjects, dataProvider);
			}
		}

		DataProviderService dpService = docWrapper.getDataProviderService();
		QuerySpec qSpec = dpService.getQuerySpec( dataProvider );
		qSpec.getQueryParameters().setSamplingMode( m_samplingMode );
		
		dataProvider.setSamplingSize( m_samplingSize );
	}
	
	private CDPObject getCDPObject(String dpID, CDPResultObject obj)
	{
		return getCDPObject(WebIDataProvider.getSpecificKey(dpID, obj.getId()));
	}
	
	/**
	 * Linear search that returns the first match. It is reached only inside the m_cdpObjects null
	 * check in setQueryProperties.
	 */
	private CDPObject getCDPObject(String id)
	{
		for(CDPObject obj : m_cdpObjects)
		{
			if(obj.getID().equals(id))
				return obj;
		}
		return null;
	}

	/**
	 * Restores per-object metadata on the target provider's expressions. Only expressions whose
	 * safe key matches a stored description are changed.
	 */
	protected void applyExtendedMetadata(DataProvider dataProvider, IWebIConsumerContext ctxt)
	{
		WebIDocWrapper docWrapper = ctxt.getDocumentWrapper();
		List<DPExpression> slExprs = docWrapper.getDataProviderExpressions( dataProvider );
		// A provider with no expression list is left untouched.
		if(slExprs == null) return;
		String dpID = (String) dataProvider.getID();
		for(DPExpression slExpr : slExprs)
		{
			String docKey = slExpr.getID();
			String safeKey = WebIDataProvider.getSpecificKey(dpID, docKey);
			//1) Object Description by SafeKey (SafeKey: translate/map docKey to SafeKey...)
			final DPObjectDescription objectDesc = findObjectByKey(safeKey);
			if (objectDesc != null)
			{
				//Custom Sort Order
				CustomOrder order = objectDesc.getCustomOrder();
				if(order != null)
				{
					List<CustomSortValue> currentOrder = docWrapper.getCustomSortValues(slExpr);
					if(currentOrder == null) //only set custom order if there is no order yet
					{
						List<String> sortItems = order.getValues();
						docWrapper.setCustomSortOrder(slExpr, sortItems);
					}
					else
					{
						if( SOLogger.getos() != null )
						{
							SOLogger.getos().println("=> CustomSort already defined for DPObject " + docKey);
						}
					}
				}

				DictionaryService dictionaryService = ServiceProvider.getDictionaryService(docWrapper.getContext());

				// decimal flag
				slExpr.setDecimal(objectDesc.isDecimal());
				if(slExpr instanceof MeasureExpression)
					dictionaryService.updateMeasure(docWrapper.getWorkspace(), (MeasureExpression)slExpr, true);

				//Geographic Data
				boolean newGeographic = objectDesc.isGeography();
				if(newGeographic == true) //TODO Check DS-Type supports Geography Data  -> ToolBox/MetaDataService/GeoProvider
				{
					//Set the common Geo Provider first:
					if(objectDesc.getGeographyLevel() != null)
						slExpr.setAsGeo(objectDesc.getGeographyLevel());

					Dictionary dictionary = dictionaryService.getDictionary(docWrapper.getWorkspace());

					// Any failure in the geographic steps is only printed when a log stream
					// exists. The remaining geographic steps for that object are skipped, and the
					// loop moves on to the next expression.
					try {
						// look up longitude/latitude objects by name within this data provider
						DictionaryExpression longitudeExpression = dictionary.getDPExpressionByName((String)dataProvider.getID(), objectDesc.getGeographyData().getGeoProperties().getLongitude() );
						DictionaryExpression latitudeExpression = dictionary.getDPExpressionByName((String)dataProvider.getID(), objectDesc.getGeographyData().getGeoProperties().getLatitude() );

						// Coordinates are applied when at least one of the two named objects
						// exists in the target provider.
						if(longitudeExpression != null || latitudeExpression != null)
							slExpr.setAsGeo(longitudeExpression,latitudeExpression);

						GeographyData geoData = objectDesc.getGeographyData();

						dictionaryService.updateDictionaryExpressionGeoInfos(docWrapper.getWorkspace(), slExpr, true);

						// Geo infos are present only for map-based geography, so long/lat objects
						// skip this call.
						if(geoData.getGeoInfos() != null)
							dictionaryService.setGeoData(docWrapper.getWorkspace(), slExpr, geoData.getGeoInfos());
					} catch (Exception e) {
						if( SOLogger.getos() != null )
							SOLogger.getos().println("Cannot set Geographic Data");
					}
				}

			}
		}
	}
	public List<DPObjectDescription> getDPObjects() {
		return Collections.unmodifiableList(m_objects);
	}
	/**
	 * Returns the live list, so caller changes show up in lookups and in serialize.
	 */
	protected  ArrayList<DPObjectDescription> getAllDPObjects()
	{
		return m_objects;
	}
	/**
	 * Returns the first description whose ID equals id. Because id.equals is called directly, id
	 * must not be null.
	 */
	public DPObjectDescription findObjectById(ILocalIdentifier id)
	{
		for(DPObjectDescription obj : m_objects)
		{
			if(id.equals(obj.getID()))
				return obj;
		}
		return null;
	}

	private DPObjectDescription findObjectByKey(String safeKey)
	{
		for(DPObjectDescription obj : m_objects)
		{
			if(safeKey.equals(obj.getSafeKey()))
				return obj;
		}
		return null;
	}
	/**
	 * Unlike findObjectById, a null id yields null instead of an exception.
	 */
	public String findSafeKey(ILocalIdentifier id)
	{
		for(DPObjectDescription obj : m_objects)
		{
			if(id != null && id.equals(obj.getID()))
				return obj.getSafeKey();
		}
		return null;
	}

	public IComponentBuilder createBuilder( IContentBuilder factory)
	{
		// Always throws; this component provides no builder.
		throw SOException.make( SharedObjectMessageKeys.InternalException, "Not implemented yet");
	}
	/************************************************
	 * Serialize WebiDataProviderSettings to xml
	 ************************************************/
	public void serialize( XMLWriter writer )
	{
		// The root element carries name and sampling as attributes. Object descriptions follow as
		// children, then any custom-data-provider objects, which is the layout readV1 expects.
		writer.startTag( m_properties.getRootTag() );
		writer.attribute( attDPName, m_dpName);
		String samplingNameMode = m_samplingMode.name();
		writer.attribute( attSamplingMode, samplingNameMode);
		writer.attribute(attSampling, Integer.toString(m_samplingSize));

		for(DPObjectDescription dpobj : m_objects)
		{
			dpobj.serialize(writer);
		}
		if(m_cdpObjects != null)
		{
			for(CDPObject cdpObj : m_cdpObjects)
				cdpObj.serialize(writer);	
		}

		writer.endTag( m_properties.getRootTag() );
	}

	/************************************************
	 * Deserialize WebiDataProviderSettings from xml
	 ************************************************/
	@Override
	protected void deserialize( XMLReader reader, XMLReader.XMLElement element, Version version, IDefinition def )
	{
		// Any major version other than 1 fails with a load exception.
		switch( version.major() )
		{
			case 1:
				readV1( reader, element );
				return;
		}
		throw SOException.make( SharedObjectMessageKeys.LoadException);
	}
	//DeSerialize V1
	private void readV1(XMLReader reader, XMLReader.XMLElement root)
	{
		// SamplingMode.valueOf and Integer.parseInt throw when the attributes are missing or
		// unrecognised. Both lists are reset, so reading again replaces the state rather than
		// appending to it.
		m_dpName = reader.getAttribute( root, attDPName);
		String samplingMode = reader.getAttribute(root, attSamplingMode);
		m_samplingMode = SamplingMode.valueOf(samplingMode);
		m_samplingSize = Integer.parseInt(reader.getAttribute(root, attSampling));
		m_cdpObjects = null;
		m_objects = new ArrayList<DPObjectDescription>();

		XMLReader.XMLElement child = reader.firstChild( root );
		while(child != null)
		{
			if( DPObjectDescription.getRootTagName().equals( child.getName()))
			{
				DPObjectDescription obj = new DPObjectDescription(reader, child);
				m_objects.add(obj);
			}
			else if( CDPObject.getRootTagName().equals( child.getName()))
			{					
				// The custom list is created only on the first matching child, so it stays null
				// when there are none, as initialize leaves it. Children with other tag names are
				// ignored.
				if(m_cdpObjects == null)
					m_cdpObjects = new ArrayList<CDPObject>();
				CDPObject obj = new CDPObject(reader, child);
				m_cdpObjects.add(obj);
			}

			child = reader.nextSibling( child );
		}
	}
}
