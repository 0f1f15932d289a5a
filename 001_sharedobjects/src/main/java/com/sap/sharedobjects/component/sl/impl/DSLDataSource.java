package com.sap.sharedobjects.component.sl.impl;

import com.sap.sharedobjects.ComponentProperties;
import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.component.sl.IDSLDataSource;
import com.sap.sharedobjects.component.sl.SLComponentQualifier;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IConnectionDescription;
import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.LocalIndex;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;
import com.sap.sl.cdp.customdatasourceinfo.CustomDataSourceInfo;
import com.sap.sl.cdp.customdatasourceinfo.CustomdatasourceinfoPackage;
import com.sap.sl.core.emf.serial.EObjectSerializer;
import com.sap.sl.datasource.DataSourceHeader;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.datasourceinfo.DataSourceInfoSerializer;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.datasourceinfo.DatasourceinfoPackage;
import com.sap.sl.parameter.Answer;
import com.sap.sl.parameter.AnswerInformation;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.sdk.parser.xml.datasource.DataSourceStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Representation of a data source for DSL Universes
 *
 */
public class DSLDataSource extends Component implements IDSLDataSource {

	// Component properties:
    private static final IQualifier m_qualifier = SLComponentQualifier.DATASOURCE;
    private static final Version m_version = new Version(1, 0);
    private static final String m_tagRoot = "DSL_DATASOURCE";

    public static final ComponentProperties m_properties =
    	new ComponentProperties(DefinitionType.CONNECTION, m_qualifier, DSLDataSource.class, IDSLDataSource.class, m_version, m_tagRoot);
    @Override
    protected ComponentProperties getProperties() {
    	return m_properties;
    }
  
    // Members for DSLDataSource:
	private DataSourceType m_dsType;
	/** the serialized form of the data source definition */
	private String m_dsSerialized;
	/** the local id for the data source (connection)*/
	private ILocalIdentifier m_id;
	/** the reference of the data source (connection) */
	private IConnectionRef m_cnxRef;
	/** the parameters (key, value) map for custom data sources */
	private Map<String, String> m_parameters;
	/** the parameter (name, answer) map for universes */
	private SOParameterAnswerManager parameterAnswerManager;

	// XML tags and attributes:
	private static final String g_attID = "id";
	private static final String g_attDSType = "dstype";
	private static final String g_tagDesc = "description";
	private static final String g_tagParams = "parameters";
	private static final String g_tagParam = "param";
	private static final String g_attKey = "key";

    /**
     * create a Data Source
     * @param dsHeader the data source header
     * @param factory the content builder
     * @return the data source created
     */
	public static DSLDataSource createObject(DataSourceHeader dsHeader, IContentBuilder factory) {
		DSLDataSource dataSource = createObject(dsHeader.getDataSourceInfo(), factory);
		List<Parameter> dsParams = dsHeader.getParameters();
		// For each parameter the previous answer wins over the default. Parameters with no answer
		// information, or with neither answer, get no entry.
		for (Parameter parameter : dsParams) {
			AnswerInformation answerInformation = parameter.getAnswerInformation();
			if (answerInformation != null) {
				Answer answer = answerInformation.getPreviousAnswer();
				if (answer == null) {
					answer = answerInformation.getDefaultAnswer();
				}
				if (answer != null) {
					dataSource.getParameterAnswerManager() .addParameter(new SOParameterAnswer(answer));
				}
			}
		}
		return dataSource;
	}
	
    /**
     * create a Data Source
     * @param dsInfo the data source info
     * @param factory the content builder
     * @return the data source created
     */
	public static DSLDataSource createObject(DataSourceInfo dsInfo, IContentBuilder factory){
		DataSourceInfoSerializer serializer = DataSourceInfoSerializer.INSTANCE;
		String dsSerialized = serializer.serialize(dsInfo);
		DataSourceType dsType = dsInfo.getDataSourceType();
		DSLDataSource dataSource = DSLDataSource.createObject(dsType, dsSerialized, factory);
		// for CustomDataSource: add parameters (possibly empty)
		if (dsInfo instanceof CustomDataSourceInfo) {
			// Only custom data sources carry key/value parameters. For other types m_parameters
			// stays null, so serialize writes no parameters tag.
			CustomDataSourceInfo customDSInfo = (CustomDataSourceInfo)dsInfo;
			Map<String, String> params = customDSInfo.getDsParameters();
			dataSource.setParameters(params);
		}
		return dataSource;
	}
	
	/**
	 * create a data source
	 * @param dsType the type of data source
	 * @param dsSerialized the serial form
	 * @param factory the content builder
	 * @return the DSLDataSource created
	 */
	protected static DSLDataSource createObject(DataSourceType dsType, String dsSerialized, IContentBuilder factory)
	{
		DSLDataSource ds = new DSLDataSource();
		ds.initialize(dsType, dsSerialized, factory);
		return ds;
	}
	
	/**
	 * initialization of the object
	 * @param dsType the type of data source
	 * @param dsSerialized the serial form
	 * @param factory the content builder
	 */
	private void initialize(DataSourceType dsType, String dsSerialized, IContentBuilder factory) {
		m_dsType = dsType;
		// normalize line endings (see also DSLQueryDefinition.normalizeQS)
		// to keep the comparison functions usable
		m_dsSerialized = dsSerialized.replaceAll("\r\n", "\n");

		// Without a factory no connection is registered and the id stays null. serialize
		// dereferences m_id, so it needs an object built with a factory or read back from XML.
		if(factory != null)
		{
			// The connection description is built from this object first; the reference is then
			// created from it, and the local id is taken from that reference.
			IConnectionDescription cnxDesc = factory.createConnection(this);		
			m_cnxRef = factory.createConnection(cnxDesc);
			m_id = m_cnxRef.getID();
		}
		else
		{
			m_cnxRef = null;
			m_id = null;
		}
	}
	
	/**
	 * initialize the data source - called when data source created from DataSourceInfo
	 * (not from deserialization)
	 * (only parameters used for CustomDataSources)
	 */
	private void setParameters(Map<String, String> params) {
		// The caller's map is kept as is, not copied. Later changes to it show up in serialize and
		// getDataSourceInfo.
		m_parameters = params;
	}		
	
	// Component implementation:
	@Override
	public Object queryInterface(Class<?> interfaceName) {
		// Unlike DSLQueryDefinition, other interfaces are not passed on to the base class and give
		// null.
		if(interfaceName == IDSLDataSource.class) {
			IDSLDataSource iface = this;
			return iface;
		}
		
		// else return null:
		return null;
	}
	
	@Override
	public boolean isEqual(Object obj) {
		// test that object is of same class and calls equals for parameter
		if(obj instanceof DSLDataSource) {
			DSLDataSource ds = (DSLDataSource)obj;
			// Only the type and the normalized serial form are compared. Key/value parameters and
			// parameter answers play no part.
			if (m_dsType != ds.m_dsType) return false;
			if (m_dsSerialized.equals(ds.m_dsSerialized)) return true;
		}
		if (obj instanceof DataSourceInfo) {
			DataSourceInfo dsInfo = (DataSourceInfo)obj;
			// A DataSourceInfo is serialized and normalized the way initialize does it, so line
			// endings don't matter. Its type is not compared separately.
			String dsSerialized = DataSourceInfoSerializer.INSTANCE.serialize(dsInfo);
			dsSerialized = dsSerialized.replaceAll("\r\n", "\n");
			if (m_dsSerialized.equals(dsSerialized)) return true;
		}
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.sl.IDSLDataSource#isEqual(com.sap.sharedobjects.component.sl.IDSLDataSource)
	 */
	@Override 
	public boolean isEqual(IDSLDataSource ids) {
		// test that object is of same class and calls equals for parameter
		if(ids instanceof DSLDataSource) {
			DSLDataSource ds = (DSLDataSource)ids;
			if (m_dsType != ds.m_dsType) return false;
			if (m_dsSerialized.equals(ds.m_dsSerialized)) return true;
		}				
		return false;
	}

	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.sl.IDSLDataSource#getConnection()
	 */
	@Override
	public IConnectionRef getConnection() {
		return m_cnxRef;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.sl.IDSLDataSource#getSerialForm()
	 */
	@Override
	public String getSerialForm() {
		return m_dsSerialized;
	}

	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.sl.IDSLDataSource#getDataSourceInfo()
	 */
	@Override
	public DataSourceInfo getDataSourceInfo() {
		// Returns a new object on every call; edits to it are not stored back here.
		DataSourceInfoSerializer serializer = DataSourceInfoSerializer.INSTANCE;
		//register default packages for trying to deserialize properly
	    EObjectSerializer.registerPackage("http://com.sap.sl.cdp.customdatasourceinfo", CustomdatasourceinfoPackage.eINSTANCE);
	    EObjectSerializer.registerPackage("http://com.sap.sl.DslUniverseDataSourceInfo", DatasourceinfoPackage.eINSTANCE);
		DataSourceInfo dsInfo = serializer.deserialize(getSerialForm());
		if(dsInfo instanceof CustomDataSourceInfo) {
			CustomDataSourceInfo customDSInfo = (CustomDataSourceInfo)dsInfo;
			// The stored parameters, possibly null, replace those in the deserialized info. The
			// edit flag and created status are forced each time.
			customDSInfo.setDsParameters(m_parameters);
			customDSInfo.setEditParams(true);
			customDSInfo.setStatus(DataSourceStatus.created);
		}

		return dsInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.IComponent#createBuilder(com.sap.sharedobjects.interfaces.IContentBuilder)
	 */
	@Override
	public IComponentBuilder createBuilder(IContentBuilder factory) {
		return new DSLDataSourceBuilder(factory);
	}

	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.IComponent#serialize(com.sap.sharedobjects.model.serial.XMLWriter)
	 */
	@Override
	public void serialize(XMLWriter writer) {
		// write root tag:
		writer.startTag(m_properties.getRootTag());
		
		// attributes: id and datasource type
        writer.attribute(g_attID, m_id.toSerial());
        // Written as the enum constant name and read back with valueOf, so renaming a constant
        // breaks loading saved data.
        writer.attribute(g_attDSType, m_dsType.name());
		// add description tag containing the datasource CDATA:
        writer.startTag(g_tagDesc);
        writer.cdata(m_dsSerialized);
        writer.endTag(g_tagDesc);
        
        // save all (key,values) for parameters
        if (m_parameters != null) {
            writer.startTag(g_tagParams);
            Set<String> keys = m_parameters.keySet();
            for (String key : keys) {
                writer.startTag(g_tagParam);
                writer.attribute(g_attKey, key);
                String value = m_parameters.get(key);
                writer.cdata(value);
                writer.endTag(g_tagParam);
            }
            writer.endTag(g_tagParams);
        }
        
        // The getter creates an empty manager if none exists; the tag is written only when at
        // least one answer is present.
        if (getParameterAnswerManager().getParameterCount() > 0) {
        	getParameterAnswerManager().serialize(writer);
        }
		// end of root tag:
		writer.endTag(m_properties.getRootTag());
	}

	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.Component#deserialize(com.sap.sharedobjects.model.serial.XMLReader, com.sap.sharedobjects.model.serial.XMLReader.XMLElement, com.sap.sharedobjects.model.serial.Version, com.sap.sharedobjects.interfaces.IDefinition)
	 */
	@Override
	protected void deserialize(XMLReader reader, XMLElement root, Version version, IDefinition def) {
		// call the appropriate 'read' function depending on saved version
        switch(version.major()) {
            // Only major version 1 is readable; the minor number is ignored and any other major
            // fails the load.
            case 1:
                // current version
                readV1(reader, root, def); // (version ignored)
                break;
            default:
                throw SOException.make(SharedObjectMessageKeys.LoadException);
         }

	}
	
	/**
	 * read using current version
	 * @param reader the parser
	 * @param elem the root element
	 * @param def the definition for the object
	 */
	 private void readV1(XMLReader reader, XMLElement elem, IDefinition def) {
        m_id = LocalIndex.createFromSerial(reader.getAttribute(elem, g_attID));
        // valueOf throws IllegalArgumentException for a name that is not a DataSourceType
        // constant.
        m_dsType = DataSourceType.valueOf(reader.getAttribute(elem, g_attDSType));
		 // read elements:
		 m_dsSerialized = null;
		 m_parameters = null;
		 for(XMLElement childElem = reader.firstChild(elem); childElem != null; childElem = reader.nextSibling(childElem))
		 {
			 // description it is
			 if(g_tagDesc.equals(childElem.getName())) {
	        	 // The saved text is taken as is; it was normalized when first stored.
	        	 m_dsSerialized = reader.getTextContent(childElem);		        
             }
			// parameters and list of param
			else if(g_tagParams.equals(childElem.getName())) {
				// A later parameters tag replaces an earlier map. A repeated key keeps the last
				// value read.
				m_parameters= new HashMap<String, String>();
				for(XMLElement paramElem = reader.firstChild(childElem); paramElem != null; paramElem = reader.nextSibling(paramElem))
				{
					 // single param (key, value)
					 if(g_tagParam.equals(paramElem.getName())) {
						 String key = reader.getAttribute(paramElem, g_attKey);
						 String value = reader.getTextContent(paramElem);
						 m_parameters.put(key, value);
					 }
				}
			}
			 // Not necessarily at time of datasource deserialization present the SOParameterAnswerManager
			 // We may get null first.
			 else if(SOParameterAnswerManager.getRootTagName().equals(childElem.getName())) {
				 // If this tag is absent, getParameterAnswerManager creates an empty manager on
				 // demand.
				 parameterAnswerManager = SOParameterAnswerManager.createFromSerialForm(reader, childElem);
			 }
		 }
    }


	 /* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.sl.IDSLDataSource#getParameterAnswerManager()
	 */
	@Override
	public SOParameterAnswerManager getParameterAnswerManager() {
		// For universes with no parameter, the manager needs to be created upon request.
		if (parameterAnswerManager == null) {
			// Lazy creation means this getter never returns null.
			parameterAnswerManager = new SOParameterAnswerManager();
		}
		return parameterAnswerManager;
	}

}
