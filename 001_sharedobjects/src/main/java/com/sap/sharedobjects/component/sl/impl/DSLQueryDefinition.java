package com.sap.sharedobjects.component.sl.impl;

import com.sap.sharedobjects.ComponentProperties;
import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.component.sl.IDSLQueryDefinition;
import com.sap.sharedobjects.component.sl.SLComponentQualifier;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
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
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;

/**
 * Representation of a QuerySpec object for DSL Universes
 *
 */
public class DSLQueryDefinition extends Component implements IDSLQueryDefinition {

	// Component properties:
    private static final IQualifier m_qualifier = SLComponentQualifier.QUERYSPEC;
    private static final Version m_version = new Version(1, 0);
    private static final String m_tagRoot = "QT_QUERY";
    public static final ComponentProperties m_properties =
    	new ComponentProperties(DefinitionType.QUERY, m_qualifier, DSLQueryDefinition.class, IDSLQueryDefinition.class, m_version, m_tagRoot);
    
    @Override
    protected ComponentProperties getProperties() {
    	return m_properties;
    }

    // Members for QuerySpec:
	/** querySpec buffer serialized */
	private String m_querySpecSerialized = null;
	/** Datasource prefix ID -> reference to the datasource object */
	private String m_datasourcePrefix = null;
	/** EMF serialized QueryExecutionPlan */
	private String m_serialQEP = null;
	/** parameter answers */
	private SOParameterAnswerManager m_paramAnswers = new SOParameterAnswerManager();
	/** The Connection Local ID */
	private ILocalIdentifier m_cnxId = null;

	// XML tags and attributes:
	private static final String g_attDSprefix = "ds_id";
	private static final String g_attCnxID = "ref_id";
	private static final String g_tagQuerySpec = "QuerySpec";
	private static final String g_tagQueryPlan = "QueryPlan";
	private static final String g_tagConnection = "Connection";

	/**
	 * create a QueryDefinition
	 * @param dsPrefix the prefix for the related data source
	 * @param serialForm the serial form for the querydefinition
	 * @return The DSLQueryDefinition created
	 */
	public static DSLQueryDefinition createObject(String dsPrefix, String serialForm){
		// create & initialize
		DSLQueryDefinition qs = new DSLQueryDefinition();
		// No connection id is set here. serialize dereferences m_cnxId, so setConnectionID must be
		// called before saving.
		qs.setDescription(serialForm);
		qs.setObjectPrefix(dsPrefix);
		return qs;
	}
	
	// Methods for internal builder use:
	/** set the connection reference
	 * 
	 * @param ref - the reference
	 */
	protected void setConnectionID(IConnectionRef ref) {
		// ref must be non-null; only its id is kept, not the reference.
		m_cnxId = ref.getID();
	}
	
	/** set the description form as serial from
	 * 
	 * @param serialForm
	 */
	protected void setDescription(String serialForm) {
		// Normalizing here makes specs that differ only in line endings or the dataProviderId
		// value give the same serial form.
		m_querySpecSerialized = normalizeQS(serialForm);
	}
	
	/**
	 * The leading space and the opening quote make only a whole attribute match, not a name that
	 * ends in dataProviderId.
	 */
	static final String _pattern = " dataProviderId=\"";
	/**
	 * normalize the query spec:
	 * normalize line endings and remove the dataProviderId attribute
	 * @param serialForm
	 * @return the normalized query spec
	 */
	static public String normalizeQS(String serialForm) {
		// normalize line endings (see also DSLDataSource.initialize)
		// to keep the comparison functions usable
		String qsNormalized = serialForm.replaceAll("\r\n", "\n");

		// Only the first occurrence is removed, from its leading space through its closing quote.
		// Example: <qs a="1" dataProviderId="DP1" b="2"/> becomes <qs a="1" b="2"/>.
		int pos1 = qsNormalized.indexOf(_pattern);
		if (pos1 > 0) {
			int pos2 = qsNormalized.indexOf('"',pos1+_pattern.length());
			// With no closing quote the text is left unchanged.
			if (pos2 > 0) {
				String part1 = qsNormalized.substring(0, pos1);
				String part2 = qsNormalized.substring(pos2+1,qsNormalized.length());
				qsNormalized = part1 + part2;
			}
		}
		return qsNormalized;
	}

	/** set the prefix for the reference to the data source component
	 * 
	 * @param prefix - the prefix
	 */
	protected void setObjectPrefix(String prefix){
		m_datasourcePrefix = prefix;
	}
	
	/** add a parameter answer to the querySpec
	 * 
	 * @param answer
	 */
	protected void addParameterAnswer(SOParameterAnswer answer) {
		m_paramAnswers.addParameter(answer);
	}		

	/** add a QueryExecutionPlan (one per querySpec)
	 * 
	 * @param qep
	 */
	protected void setQueryExecutionPlan(QueryExecutionPlan qep) {
		// the QEP is kept in its serial form
		if (qep != null) {
			// A null plan is ignored and does not clear a plan set earlier.
			m_serialQEP = DSLQueryHelper.toSerial(qep);
		}
	}

	// Component implementation:
	@Override
	public Object queryInterface(Class<?> interfaceName) {
		if(interfaceName == IDSLQueryDefinition.class) {
			IDSLQueryDefinition iface = this;
			return iface;
		}
		
		// Unlike DSLDataSource, other interfaces are passed on to the base class.
		return super.queryInterface(interfaceName);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.sl.IDSLQueryDefinition#getSerialForm()
	 */
	@Override
	public String getSerialForm() {
		return m_querySpecSerialized;
	}

	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.sl.IDSLQueryDefinition#getPrefix()
	 */
	@Override
	public String getPrefix() {
		return m_datasourcePrefix;
	}

	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.sl.IDSLQueryDefinition#getConnectionID()
	 */
	@Override
	public ILocalIdentifier getConnectionID() {
		return m_cnxId;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.sl.IDSLQueryDefinition#getAnswer(java.lang.String)
	 */
	@Override
	public SOParameterAnswer getAnswer(String paramID) {
		return m_paramAnswers.getAnswer(paramID);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.sl.IDSLQueryDefinition#getQueryExecutionPlan()
	 */
	@Override
	public QueryExecutionPlan getQueryExecutionPlan() {
		// recreate the QueryExecutionPlan from its serial form
		if (m_serialQEP != null)
			return DSLQueryHelper.qepFromSerial(m_serialQEP);
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.IComponent#createBuilder(com.sap.sharedobjects.interfaces.IContentBuilder)
	 */
	@Override
	public IComponentBuilder createBuilder(IContentBuilder factory) {
		return new DSLQueryDefinitionBuilder(factory);
	}

	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.IComponent#serialize(com.sap.sharedobjects.model.serial.XMLWriter)
	 */
	@Override
	public void serialize(XMLWriter writer) {
		// write root tag:
		writer.startTag(m_properties.getRootTag());
			
        writer.attribute(g_attDSprefix, m_datasourcePrefix);

        // Add connection
		writer.startTag(g_tagConnection);
		// m_cnxId must be set, through setConnectionID or by loading, before saving.
		writer.attribute(g_attCnxID, m_cnxId.toSerial());
        writer.endTag(g_tagConnection);
        		
		// add description tag containing the queryspec buffer CDATA:
		writer.startTag(g_tagQuerySpec);
		writer.cdata(m_querySpecSerialized);
        writer.endTag(g_tagQuerySpec);
        
    	// add query plan tag containing the QEP
        if (m_serialQEP != null) {
	     	writer.startTag(g_tagQueryPlan);
			writer.cdata(m_serialQEP);
	        writer.endTag(g_tagQueryPlan);
        }
		
		// save parameterAnswers
        if (m_paramAnswers.getParameterCount() > 0) {
        		// The answers tag is written only when there is at least one answer.
        		m_paramAnswers.serialize(writer);
        }
        // end of root tag:
		writer.endTag(m_properties.getRootTag());
	}

	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.Component#deserialize(com.sap.sharedobjects.model.serial.XMLReader, com.sap.sharedobjects.model.serial.XMLReader.XMLElement, com.sap.sharedobjects.model.serial.Version, com.sap.sharedobjects.interfaces.IDefinition)
	 */
	@Override
	protected void deserialize(XMLReader reader, XMLElement element, Version version, IDefinition def) {
		// call the appropriate 'read' function depending on saved version
        switch(version.major()) {
        case 1:
			// current version
			readV1(reader, element, version);
			// A query spec is the only required part; a missing Connection or QueryPlan tag still
			// loads.
			if (m_querySpecSerialized == null) {
				throw SOException.make(SharedObjectMessageKeys.LoadException, "Invalid QuerySpec");
			}
        	break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
        }
	}
	
	/**
	 * read using current version
	 * @param reader the parser
	 * @param elem the root element
	 * @param version the saved version
	 */
    private void readV1(XMLReader reader, XMLElement elem, Version version) {
    	// Only the query spec and the plan are reset; m_cnxId and m_paramAnswers keep earlier
    	// values when their tags are absent.
    	m_datasourcePrefix = reader.getAttribute(elem, g_attDSprefix);
		// read elements:
		m_querySpecSerialized = null;
		m_serialQEP = null;
		for(XMLElement childElem = reader.firstChild(elem); childElem != null; childElem = reader.nextSibling(childElem))
		{
			String name = childElem.getName();
			// get the Connection ref Id
			if(name.equals(g_tagConnection)) {
			    m_cnxId = LocalIndex.createFromSerialForm(reader, childElem, g_attCnxID);
			}
			// Set description to Universe serial form
			else if(name.equals(g_tagQuerySpec)) {
			    m_querySpecSerialized = reader.getTextContent(childElem);
			}
			// Set query plan
			else if(name.equals(g_tagQueryPlan)) {
				m_serialQEP = reader.getTextContent(childElem);
			}
			// Parameter is it
			else if(name.equals(SOParameterAnswerManager.getRootTagName())) {
				// The loaded manager replaces the one created by the field initializer.
				m_paramAnswers = SOParameterAnswerManager.createFromSerialForm(reader, childElem);
			}
		}
    }
}
