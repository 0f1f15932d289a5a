/*
 * Holds what a definition contains: an ordered list of component headers and, for query and
 * projection definitions only, a data structure. Serialization writes a content element with the
 * data structure first and then each component header in list order; deserialization accepts only
 * major version 1 and dispatches each child element by name. Callers reach the content, its parent
 * definition, its data structure or any component through queryInterface, where any other
 * interface class is mapped to a qualifier and looked up among the components. Components are
 * added by wrapping them in a new header appended to the list.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.SharedObjectsFactory;
import com.sap.sharedobjects.component.ComponentHeader;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.IComponentHeader;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDataStructure;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionConsumer;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.plugin.ISharedObjectPlugin;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.model.dataflow.DataStructure;
import com.sap.sharedobjects.model.serial.IDeserializer;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * The class Content belongs to a definition. It contains an optional data
 * structure and a list of components
 * 
 * 
 */
public class Content implements 
    IContent, ICheckIntegrity, ISerializer, IDeserializer 
{

  /**
   * Parent definition, fixed at construction; also handed to the data structure and component
   * headers as context when reading.
   */
  private final IDefinition m_definition;  // parent
  private final DefinitionType m_definitionType;
  /**
   * Returned as-is by getComponents, so callers that add to that list change this content
   * directly.
   */
  private List<IComponentHeader> m_vComponents = new ArrayList<IComponentHeader>();
  /**
   * Stays null for every definition type other than QUERY and PROJECTION, and null-checked code
   * paths skip it then.
   */
  private DataStructure m_data = null;
  public static final String tagName = "content";
  
  /**
   * Query and projection definitions get a data structure
   */
  public Content(IDefinition def, DefinitionType defType) {
    m_definition = def;
    m_definitionType = defType;
    if( defType == DefinitionType.QUERY ||
        defType == DefinitionType.PROJECTION ) {
      m_data = new DataStructure();
    }
  }
  
  /**
   * Delegates to the parent definition, so local identifiers are allocated by the definition
   * rather than by the content.
   */
  protected ILocalIdentifier createLocalIndex() {
    return getDefinition().createLocalIndex();
  }
  
  /**
   * Expects a data structure, that is, content built for a QUERY or PROJECTION definition, since
   * m_data is used without a check.
   */
  public final void setDataSchema( IDataSchema schema) {
    m_data.setDataSchema( schema);
  }
  
  public final void setDataSnapshot( IDataSnapshot snapshot) {
    m_data.setDataSnapshot( snapshot);
  }
  
@Override
  public Object queryInterface(Class<?> interfaceName) {
  // Checks run in order: the content itself, then the parent definition, then the data structure
  // (which may be null), and finally components.
  if (interfaceName == IContent.class)
    return this;
  
  // Data serialization
  if (interfaceName == ISerializer.class)
    return this;
  if (interfaceName == IDeserializer.class)
    return this;

  if( interfaceName == IDefinition.class) {
    return m_definition;
  }
  
  if( interfaceName == IDataStructure.class) {
    return m_data;
  }

  // Any other interface class is turned into a qualifier by the shared factory; when one exists,
  // the first component whose header type matches is returned, else null.
  SharedObjectsFactory soFactory = SharedObjectsFactory.getInstance();
  IQualifier qual = soFactory.getQualifier(interfaceName);
  if (qual != null) {
    IComponent component = getComponent(qual);
    if (component != null) {
      return component;
    }
  }
  return null;
}
  
  // ICheckIntegrity interface implementation
	@Override
	public boolean checkIntegrity() {
		// Validate data structure (if any)
		if (m_data != null && !m_data.checkIntegrity() )
      return false;
    
		return true;
	}
	
	public final IDefinition getDefinition() { return m_definition;}
	public final DefinitionType getDefinitionType() { return m_definitionType; }
  public final List<IComponentHeader> getComponents() { return m_vComponents; }
	public final IDataStructure getDataStructure() { return m_data; }
	
  /**
   * Linear search comparing each header type with the qualifier's string form; with duplicate
   * types the first header in list order wins.
   */
  public final IComponent getComponent(IQualifier qual) {
    // Get collection of components header
    List<IComponentHeader> vComponents = getComponents();
    
    String qualName = qual.toString();

    for (IComponentHeader item : vComponents) {
      if (item.getType().equals( qualName)) {
        return item.getComponent();
      }
    }
    return null;
  }
  
  public final IComponent getComponent(String typeName) {
    // Get collection of components header
    List<IComponentHeader> vComponents = getComponents();
    
    for (IComponentHeader item : vComponents) {
      if (item.getType().equals( typeName)) {
        return item.getComponent();
      }
    }
    return null;
  }
  
  
  
  /**
   * The plugin registered for the qualifier builds a consumer bound to this content and the given
   * bag; without a plugin the result is null.
   */
  public final IDefinitionConsumer createConsumer( IQualifier qualifier, IBag bag)
  {
    ISharedObjectPlugin factory = SharedObjectsFactory.getInstance().getPlugin( qualifier);
  
    if (factory != null) {
      return factory.createConsumer(this, bag);
    }
    return null;
  }
    

  /**
	 * Serializes the content to an XML structure
	 */
	@Override
	public final void serialize(XMLWriter writer) {
		// Open content element
		writer.startTag(tagName);                         // <content>

		// Write content
		writeItems( writer);

		// Close content element
		writer.endTag( tagName); // </content>
	}

	/**
	 * Data structure first, then components in list order; readItem accepts children in any order,
	 * so this order only matters for the produced XML.
	 */
	protected final void writeItems(XMLWriter writer)
	{
	  // Write data structure
    if (m_data != null) {
      m_data.serialize(writer);
    }

    // Write components (if any)
    for (IComponentHeader item : m_vComponents) {
      item.serialize(writer);
    }
	}
	
	/**
	 * Initialize content from a serial form
	 */
	@Override
  public final void deserialize(XMLReader reader, XMLReader.XMLElement element, Version version, Object object) {
		// Read ident
		int majorVersion = version.major();
		// Only major version 1 is readable; any other major version throws the load exception.
		switch (majorVersion) {
		case 1:
			readContentV1(reader, element, object, version);
			break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
	}
	
  private final void readContentV1(XMLReader reader, XMLReader.XMLElement root, Object object, Version version) {
    // Visits every child of the content element in document order; names readItem does not
    // recognise are ignored.
    XMLReader.XMLElement child = reader.firstChild( root);
    while( child != null)
    {
      readItem( reader, child, version);
      child = reader.nextSibling( child);
    }
  }

  protected final void readItem(XMLReader reader, XMLReader.XMLElement child, Version version) {
    String childName = child.getName();
    // Both data_schema and data_snapshot go to the same data structure deserializer with the
    // definition as context; both are skipped when this content has no data structure.
    if( childName.equals( "data_schema") && m_data != null) {
      m_data.deserialize( reader, child, version, getDefinition());
    }
    else if( childName.equals( "data_snapshot") && m_data != null) {
      m_data.deserialize( reader, child, version, getDefinition());
    }
    else if( childName.equals( "component")) {
      // Each component element becomes a header appended after any components already present,
      // keeping the XML order.
      IComponentHeader item = ComponentHeader.createFromSerialForm( reader, child, version, getDefinition());
      m_vComponents.add( item);
    }
  }

  /**
	 * Add a component to the content
	 * 
	 * @param component
	 *            to be added
	 */
	
	protected final boolean addComponent(IComponent component) {
		// Get collection of components header
		List<IComponentHeader> vComponents = getComponents();
		if (vComponents == null)
			return false;


    // No duplicate check: adding the same component twice yields two headers, and the result is
    // true whenever the list exists.
    IComponentHeader holder = new ComponentHeader( component);
		// Append new header
		vComponents.add( holder);

		return true;
	}
}
