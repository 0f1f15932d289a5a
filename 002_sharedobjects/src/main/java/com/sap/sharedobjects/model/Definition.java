/*
 * Holds one definition's registry of local references: expressions, styles, connections, zones and
 * parameters, each in its own list and all numbered from one local index generator. It also holds
 * an import list and the content object it belongs to. The add methods either return a reference
 * already owned here, reuse a local copy whose default source matches a foreign reference, or
 * create and register a new local reference. Registering also records imported items in the import
 * list. Lookups scan these lists linearly, with zones checked first against the content's data
 * schema. The class writes the definition to XML (built-ins, schema zones, imports, then content
 * items) and rebuilds it from major version 1 XML, feeding each identifier read back to the index
 * generator.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IConnectionDescription;
import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDataStructure;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionConsumer;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IParameterDescription;
import com.sap.sharedobjects.interfaces.IParameterRef;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.IReference;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.IValueAccessor;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ImportExportType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.List;

public class Definition implements IDefinition, ISerializer
{
	/**
	 * Set by the public constructor or, on load, by readV1. It stays null until then for instances
	 * made by the private constructor.
	 */
	private ILocalIdentifier m_definitionId = null;
	/**
	 * One generator object serves all five reference kinds, so every kind draws its local index
	 * from the same place.
	 */
	private LocalIndexGenerator m_idxGenerator = new LocalIndexGenerator();
	// Serialize
	private Imports m_imports = null;
	/**
	 * Set through setContent or created during readV1. getType, findZone, createValueAccessor,
	 * getConsumerAdapter and serialize dereference it directly, so it must be set before those are
	 * called.
	 */
	private IContent m_content = null;

	/**
	 * Local references by kind. They are filled through register on creation and directly by
	 * readV1 on load, so loaded built-ins do not enter the import list.
	 */
	private ArrayList<IExpressionRef> m_exprs = null;
	private ArrayList<IStyleRef> m_styles = null;
	private ArrayList<IConnectionRef> m_connections = null;
	private ArrayList<IZoneDescRef> m_zones = null;
	private ArrayList<IParameterRef> m_parameters = null;

	/**
	 * XML names used when writing schema zones inside the builtin element.
	 */
	private static final String attZoneType = "type";
	private static final String tagBuiltIn = "builtin";
	private static final String tagZone = "zone";

	/**
	 * Only allocates empty collections; the identifier is left null for deserialization to fill.
	 */
	private Definition()
	{
		m_exprs = new ArrayList<IExpressionRef>();
		m_styles = new ArrayList<IStyleRef>();
		m_connections = new ArrayList<IConnectionRef>();
		m_zones = new ArrayList<IZoneDescRef>();
		m_parameters = new ArrayList<IParameterRef>();

		m_imports = new Imports();
	}

	/**
	 * The constructor creating a definition i. e. for creation
	 * @param _id Local identifier of that definition
	 */
	public Definition(ILocalIdentifier _id)
	{
		this();
		m_definitionId = _id;
	}

	public void setContent(IContent content)
	{
		m_content = content;
	}

	/**
	 * Only imported objects are listed and local ones are skipped, so the import list holds a
	 * subset of the registered references.
	 */
	private void addImportExport(ImportExport obj, boolean bImported)
	{
		if (bImported)
			m_imports.add(obj);
	}

	/**
	 * Appends to the expression list and, when the reference reports itself imported, records an
	 * EXPRESSION entry with its local ID in the imports. The other register overloads do the same
	 * for their own kind.
	 */
	protected void register(IExpressionRef obj)
	{
		m_exprs.add(obj);
		ImportExport ie = new ImportExport(ImportExportType.EXPRESSION, obj.getID());
		addImportExport(ie, obj.isImported());
	}

	protected void  register(IStyleRef obj)
	{
		m_styles.add(obj);
		ImportExport ie = new ImportExport(ImportExportType.STYLE, obj.getID());
		addImportExport(ie, obj.isImported());
	}

	protected void  register(IConnectionRef obj)
	{
		m_connections.add(obj);
		ImportExport ie = new ImportExport(ImportExportType.CONNECTION, obj.getID());
		addImportExport(ie, obj.isImported());
	}

	protected void register(IZoneDescRef obj)
	{
		m_zones.add(obj);
		ImportExport ie = new ImportExport(ImportExportType.ZONE, obj.getID());
		addImportExport(ie, obj.isImported());
	}

	protected void register(IParameterRef obj)
	{
		m_parameters.add(obj);
		ImportExport ie = new ImportExport(ImportExportType.PARAMETER, obj.getID());
		addImportExport(ie, obj.isImported());
	}

	// ----------Expressions------------------------

	public IExpressionRef addExpression(IExpressionDescription desc)
	{
		// Adds a brand-new, non-imported expression with no default source.
		return addExpression(desc, null, false);
	}
	public IExpressionRef addExpression(IExpressionDescription desc, boolean bImported)
	{
		return addExpression(desc, null, bImported);
	}

	public IExpressionRef addExpression(IExpressionRef expr)
	{
		// A reference already owned by this definition is returned unchanged.
		if(expr.getDefinition() == this){
			return expr;
		} else {
			// already in imported expressions ?
			for(IExpressionRef item : m_exprs){
				// Reuses an earlier local copy whose default source is the same global ID, so
				// importing one foreign expression twice yields one local reference. References
				// created from a bare description have a null default source and never match.
				IGlobalIdentifier defaultGID = item.getDefaultSource();
				if((defaultGID != null) && defaultGID.equals(expr.getGID())){
					return item;
				}
			}

			// Otherwise a new local copy is made, marked imported, with its default source
			// pointing back to the foreign global ID.
			return addExpression(expr.getDescription(), expr.getGID(), true);
		}
	}

	/**
	 * Add a new or existing expression.
	 * @param desc Expression description for a new definition
	 * @param src Expression identification for an existing expression
	 * @return Local reference for the expression
	 */
	private IExpressionRef addExpression(IExpressionDescription desc, IGlobalIdentifier src, boolean bImported)
	{
		// Each new reference takes a fresh index from the shared generator before it is
		// registered.
		ExpressionRef localExpr = new ExpressionRef(this, createLocalIndex());
		localExpr.setDescription(desc);
		localExpr.setDefaultSource(src);
		// The forced flag is what register later checks to decide whether an import entry is
		// written.
		localExpr.forceImported(bImported);

		register(localExpr);
		return localExpr;
	}

	/**
	 * set an expression property
	 * @return true if the expression and its description were found
	 */
	protected boolean addObjectProperty(ILocalIdentifier id,
			String propertyName, String propertyValue)
	{
		// Only expressions are searched. An unknown ID or a missing description yields false and
		// changes nothing.
		IExpressionRef expr = findExpression(id);
        if (expr != null)
        {
            IExpressionDescription desc = expr.getDescription();
            if (desc != null)
            {
                ((ExpressionDescription) desc).addProperty(propertyName, propertyValue);
                return true;
            }
        }

		return false;
	}

	// ----------Styles-----------------------------
	protected IStyleRef addStyle(IStyleDescription desc)
	{
		// Unlike the expression path, the style paths never force an imported flag, so whether a
		// style lands in the imports depends on what the new StyleRef reports.
		return addStyle(desc, null);
	}

	protected IStyleRef addStyle(IStyleRef style)
	{
		// Same three-way choice as for expressions: owned here, an earlier copy with a matching
		// default source, or a new copy sourced from the foreign global ID.
		if(style.getDefinition() == this){
			return style;
		} else {
			// already in imported styles ?
			for(IStyleRef item : m_styles){
				IGlobalIdentifier defaultGID = item.getDefaultSource();
				if((defaultGID != null) && defaultGID.equals(style.getGID())){
					return item;
				}
			}

			return addStyle(style.getDescription(), style.getGID());
		}
	}

	/**
	 * Add a new or existing style.
	 * @param desc Style description for a new definition
	 * @param src Style identification for an existing style
	 * @return Local reference for the style
	 */
	private IStyleRef addStyle(IStyleDescription desc, IGlobalIdentifier src)
	{
		StyleRef localStyle = new StyleRef(this, createLocalIndex());
		localStyle.setDescription(desc);
		localStyle.setDefaultSource(src);

		register(localStyle);
		return localStyle;
	}

	// ----------Connections------------------------
	protected IConnectionRef addConnection(IConnectionDescription desc)
	{
		return addConnection(desc, null);
	}

	protected IConnectionRef addConnection(IConnectionRef cnx)
	{
		// Same reuse rule as for styles, applied to the connection list.
		if(cnx.getDefinition() == this){
			return cnx;
		} else {
			// already in imported connections ?
			for(IConnectionRef item : m_connections){
				IGlobalIdentifier defaultGID = item.getDefaultSource();
				if((defaultGID != null) && defaultGID.equals(cnx.getGID())){
					return item;
				}
			}

			return addConnection(cnx.getDescription(), cnx.getGID());
		}
	}

	/**
	 * Add a new or existing connection.
	 * @param desc Connection description for a new definition
	 * @param src Connection identification for an existing connection
	 * @return Local reference for the connection
	 */
	private IConnectionRef addConnection(IConnectionDescription desc, IGlobalIdentifier src)
	{
		ConnectionRef localConnection = new ConnectionRef(this, createLocalIndex());
		localConnection.setDescription(desc);
		localConnection.setDefaultSource(src);

		register(localConnection);
		return localConnection;
	}

	protected IZoneDescRef addZone(IZoneDesc desc)
	{
		return addZone(desc, null);
	}

	protected IZoneDescRef addZone(IZoneDescRef zone)
	{
		// Same reuse rule as for styles, applied to the zone list only, not to the schema zones.
		if(zone.getDefinition() == this){
			return zone;
		} else {
			// already in imported zones ?
			for(IZoneDescRef item : m_zones){
				IGlobalIdentifier defaultGID = item.getDefaultSource();
				if((defaultGID != null) && defaultGID.equals(zone.getGID())){
					return item;
				}
			}

			return addZone(zone.getDescription(), zone.getGID());
		}
	}

	/**
	 * Add a new or existing zone.
	 * @param desc Zone description for a new definition
	 * @param src Zone identification for an existing zone
	 * @return Local reference for the zone
	 */
	private IZoneDescRef addZone(IZoneDesc desc, IGlobalIdentifier src)
	{
		ZoneRef localZone = new ZoneRef(this, createLocalIndex());
		localZone.setDescription(desc);
		localZone.setDefaultSource(src);

		register(localZone);
		return localZone;
	}

	// ----------Parameter----------------
	protected IParameterRef addParameter(IParameterDescription param)
	{
		return addParameter(param, null);
	}

	protected IParameterRef addParameter(IParameterRef param)
	{
		// Same reuse rule as for styles, applied to the parameter list.
		if(param.getDefinition() == this){
			return param;
		} else {
			// already in imported parameters ?
			for(IParameterRef item : m_parameters){
				IGlobalIdentifier defaultGID = item.getDefaultSource();
				if((defaultGID != null) && defaultGID.equals(param.getGID())){
					return item;
				}
			}

			return addParameter(param.getDescription(), param.getGID());
		}
	}

	/**
	 * Add a new or existing parameter.
	 * @param parameter Parameter description for a new definition
	 * @param src Parameter identification for an existing parameter
	 * @return Local reference for the parameter
	 */
	private IParameterRef addParameter(IParameterDescription parameter, IGlobalIdentifier src)
	{
		ParameterRef localParam = new ParameterRef(this, createLocalIndex());
		localParam.setDescription(parameter);
		localParam.setDefaultSource(src);

		register(localParam);
		return localParam;
	}

	// -----------------------------------------
	public boolean checkIntegrity()
	{
		// False when no content is attached; otherwise the content's own check decides.
		if ((m_content != null) && m_content.checkIntegrity()){
			return true;
		}

		return false;
	}

	// ========== IDefinition ========================

	@Override
	public ILocalIdentifier getID()
	{

		return m_definitionId;
	}

	@Override
	public DefinitionType getType()
	{

		return m_content.getDefinitionType();
	}

	@Override
	public IContent getContent()
	{

		return m_content;
	}

	@Override
	public ILocalIdentifier createLocalIndex()
	{

		// Also called by each private add method, so external callers and the add paths draw from
		// the same generator.
		return m_idxGenerator.createIndex();
	}

	@Override
	public IReference findObject(ILocalIdentifier id)
	{
		// Kinds are searched in a fixed order (expression, style, connection, zone, parameter) and
		// the first hit wins, so an ID present in two lists resolves to the earlier kind.
		IReference ref = findExpression(id);
		if (ref ==  null)
		{
			ref = findStyle(id);
			if (ref == null)
			{
				ref = findConnection(id);

				if (ref ==  null)
				{
					ref = findZone(id);

					if (ref == null)
					{
						ref = findParameter(id);
					}
				}
			}
		}
		return ref;
	}

	@Override
	public IExpressionRef findExpression(ILocalIdentifier id)
	{
		for(IExpressionRef item : m_exprs){
			// Linear scan using equals; the method returns null when no expression has that ID.
			if(item.getID().equals(id)){
				return item;
			}
		}
		return null;
	}

	@Override
	public IStyleRef findStyle(ILocalIdentifier id)
	{
		for(IStyleRef item : m_styles){
			if(item.getID().equals(id)){
				return item;
			}
		}
		return null;
	}

	@Override
	public IConnectionRef findConnection(ILocalIdentifier id)
	{
		for(IConnectionRef item : m_connections){
			if(item.getID().equals(id)){
				return item;
			}
		}
		return null;
	}

	@Override
	public IZoneDescRef findZone(ILocalIdentifier id)
	{
		// The content's data schema is consulted first and yields the zone's own reference. Only
		// when the schema lacks the ID is the local zone list scanned.
		IDataStructure dataStruct = m_content.getDataStructure();
        if(dataStruct != null){
            IDataSchema dataSchema = dataStruct.getDataSchema();
            if(dataSchema != null){
                IZoneDesc zoneDesc = dataSchema.findZoneByID(id);
                if(zoneDesc != null){
                    return zoneDesc.getZoneRef();
                }
            }
        }

        for(IZoneDescRef item : m_zones){
            if(item.getID().equals(id)){
                return item;
            }
        }

		return null;
	}

	@Override
	public IParameterRef findParameter(ILocalIdentifier id)
	{
		for(IParameterRef item : m_parameters){
			if(item.getID().equals(id)){
				return item;
			}
		}
		return null;
	}
	
	@Override
	public IValueAccessor createValueAccessor(ILocalIdentifier zoneId, ILocalIdentifier exprId)
	{
		IDataStructure dataStruct = m_content.getDataStructure();
        if(dataStruct != null){
           // Delegates to the data structure; the method returns null when the content has none.
           return dataStruct.createValueAccessor(zoneId, exprId);
        }
		return null;
	}

	@Override
	public List<ImportExport> getImports()
	{
		return m_imports.getArray();
	}

	@Override
	public List<IExpressionRef> getLocalExpressions()
	{
		// Returns the live list, not a copy, so changes made by callers reach this definition.
		return m_exprs;
	}

	@Override
	public List<IConnectionRef> getLocalConnections() {
		return m_connections;
	}

	// ========IDefnition======================================
	
	@Override
	public IDefinitionConsumer getConsumerAdapter( IQualifier clientQualifier, IBag bag )
	{
		// The consumer is built by the content, not by this definition.
		return m_content.createConsumer(clientQualifier, bag);
	}
	
	// =========================================================

	@Override
	public void serialize(XMLWriter writer)
	{
		//----- <def>
		writer.startTag(getType().toString());

		// <defId>, <defType>
		m_definitionId.serialize(writer);

		//----- tag <builtin>
		writer.startTag(Definition.tagBuiltIn);

		// default expressions
		for(IExpressionRef item : m_exprs){
			// Only references reporting themselves built-in are written under builtin.
			if(item.isBuiltIn()){
				item.serializeDesc(writer);
			}
		}

		// default styles
		for(IStyleRef item : m_styles){
			if(item.isBuiltIn()){
				item.serializeDesc(writer);
			}
		}

		// default connection
		for(IConnectionRef item : m_connections){
			if(item.isBuiltIn()){
				item.serializeDesc(writer);
			}
		}
		
		// default parameter
		for(IParameterRef item : m_parameters){
			if(item.isBuiltIn()){
				item.serializeDesc(writer);
			}
		}
		
		// zones of the data schema
		IDataStructure dataStruct = getContent().getDataStructure();
		// Zones are taken from the content's data schema, not from the zone list, so zones kept
		// only in that list are not written here. Each schema zone becomes an empty zone element
		// carrying its ID and type.
		if(dataStruct != null){
			IDataSchema schema =  dataStruct.getDataSchema();
			if(schema != null){
				int cZone = schema.getZoneCount();
				for(int i = 0; i < cZone ; ++i){
					IZoneDesc zone = schema.getZone(i);

					writer.startTag(Definition.tagZone);
					zone.getID().serialize(writer);
					writer.attribute(Definition.attZoneType, zone.getType().toString());
					writer.endTag(Definition.tagZone);
				}
			}
		}

		writer.endTag(Definition.tagBuiltIn);

		// The import list is written after the builtin block and before the content's own items.
		m_imports.serialize(writer);

		// content items
		((Content)m_content).writeItems(writer);

		writer.endTag(getType().toString());
	}

	private void deserialize(XMLReader reader, XMLElement element, Version version, ILocalIdentifier partId)
	{
		// Only major version 1 is understood; any other major version throws a load exception.
		switch(version.major()){
		case 1:
			readV1(reader, element, version, partId);
			return;
		default:
			throw(SOException.make(SharedObjectMessageKeys.LoadException));
		}
	}

	private final void readV1(XMLReader reader, XMLElement element, Version version, ILocalIdentifier partId)
	{
		// A supplied part ID overrides whatever ID the element carries.
		if(partId != null) {
			m_definitionId = partId;
		} else {
			m_definitionId = LocalIndex.createFromSerialForm(reader, element);
		}

		// The element's tag name is the definition type written by serialize, and it chooses which
		// content class the factory builds.
		DefinitionType type = DefinitionType.fromString(element.getName());
		m_content = Factory.createContent(this, type);		
		
		// Children are dispatched by tag name: builtin and imports are handled here, a child named
		// content is refused, and any other child is handed to the content's readItem.
		for(XMLElement child = reader.firstChild(element); child != null; child = reader.nextSibling(child)){
			String childName = child.getName();
			
			if(childName.equals(Definition.tagBuiltIn)){
				for(XMLElement builtinChild = reader.firstChild(child); builtinChild != null; builtinChild = reader.nextSibling(builtinChild))
				{
					// A null result is skipped. Recognised kinds go straight into their lists
					// without register, so built-ins create no import entries. A ZONE reference
					// matches no branch and is not stored, though its ID still reaches the
					// generator.
					IReference ref = Reference.builtInFromSerialForm(this, reader, builtinChild, version);
					if(ref != null){
						if (ref.getType() == ImportExportType.EXPRESSION)
							m_exprs.add((IExpressionRef) ref);
						else if (ref.getType() == ImportExportType.STYLE)
							m_styles.add((IStyleRef) ref);
						else if (ref.getType() == ImportExportType.CONNECTION)
							m_connections.add((IConnectionRef) ref);
						else if (ref.getType() == ImportExportType.PARAMETER)
							m_parameters.add((IParameterRef) ref);
						// compute MAX index
						m_idxGenerator.notify(ref.getID());
					}
				} //for item content
			} //tag builtin
			else if(childName.equals("imports")){
				// The import entries are read as a whole, then each entry's ID is passed to the
				// generator too, so identifiers named only in imports are also accounted for.
				m_imports.deserialize(reader, child, version);

				for (ImportExport ie : m_imports.getArray()) {
					m_idxGenerator.notify(ie.getId());
				}
			}
			else if (childName.equals("content")) {
				// A child named content is rejected with a deserialization exception rather than
				// passed to the content.
				throw(SOException.make(SharedObjectMessageKeys.DeserializationException, "invalid tag content"));
			} else {
								
				((Content)m_content).readItem(reader, child, version);
			}

		} //for content

	}

	/**
	 * Deserializes a definition from its serial form.
	 * @param reader XMLReader to read data from
	 * @param element Element to read from
	 * @return new Definition reconstructed from the input
	 */
	public static Definition createFromSerialForm(XMLReader reader, XMLElement element,	Version version)
	{
		// The private constructor leaves the ID null; deserialize sets it from the element.
		Definition def = new Definition();
		def.deserialize(reader, element, version, null);
		return def;
	}
	
	public static Definition createFromSerialForm(XMLReader reader, XMLElement element, Version version, ILocalIdentifier partId)
	{
		// Same as the overload above, except that the given part ID replaces the one stored in the
		// element.
		Definition def = new Definition();
		def.deserialize(reader, element, version, partId);
		return def;
	}

	// ------------------------------------------------------------------------
	@Override
	public String toString()
	{
		// The label shows only the definition ID.
		String label = "DefID=" + m_definitionId.toString();

		return label;
	}

}
