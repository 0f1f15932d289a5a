/*
 * Wraps a component with the metadata written around it in XML: type, serialization form, creation
 * stamp and version. A header is built either from a live component or through
 * createFromSerialForm, which reads the attributes, keeps the element's inner XML and immediately
 * asks SharedObjectsFactory to rebuild the component. When no model exists for the type, the raw
 * XML is kept, getComponent retries the load on each call, and serialize writes that XML back
 * through the writer. Interface queries the header cannot answer go to the component when one is
 * loaded.
 */
package com.sap.sharedobjects.component;

import com.sap.sharedobjects.SharedObjectsFactory;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IUnknown;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.Date;

public class ComponentHeader implements IComponentHeader
{
  private ComponentHeader()
  {
    // The creation stamp is the current time as Date.toString; for headers read from XML it is
    // overwritten by the stored attribute.
    Date now = new Date();
    m_updated = now.toString();
    m_serialForm = szXMLForm;
  }

  private ComponentHeader( IDefinition def )
  {
    // Chains to the no-argument constructor so the defaults are set before the definition, which
    // is later passed to the factory when loading.
    this();
    m_definition = def;
  }
  
  public ComponentHeader( IComponent content )
  {
    this();
    initContent( content );
  }
  
  private void initContent( IComponent component )
  {
    m_component = component;
    // The type is captured now, but the version stays null until serialize copies it from the
    // component.
    m_type = m_component.getComponentType();
  }
  
  private IDefinition getDefinition()
  {
    return m_definition;
  }
  
  @Override
  public Object queryInterface(Class<?> interfaceName)
  {
    if(interfaceName == IComponentHeader.class )
    {
      IComponentHeader iface = this;
      return iface;
    }
    else if(interfaceName == IUnknown.class )
    {
      IUnknown iface = this;
      return iface;
    }

    // delegate to the loaded component
    if( m_component != null )
    {
      Object iface = m_component.queryInterface( interfaceName );
      if( iface != null )
      {
        return iface;
      }
    }

    return null;
  }
  
  @Override
  public String getType()
  {
    return m_type;
  }

  @Override
  public Version getVersion()
  {
    return m_version;
  }

  @Override
  public String getSerialForm()
  {
    return m_serialForm;
  }

  @Override
  public String getCreationDate()
  {
    return m_updated;
  }

  @Override
  public String getXMLContent()
  {
    return m_xmlContent;
  }

  public IComponent getComponent()
  {
    if( m_component == null )
    {
      loadComponent( m_xmlContent );
    }

    // note: m_component can still be null at this point 
    return m_component;
  }
  
  private boolean loadComponent( String content )
  {
    if( m_component != null )
    {
      // Guards against replacing a component that is already present; both callers only invoke
      // this while m_component is null.
      throw SOException.make( SharedObjectMessageKeys.LoadException, "Component is already loaded" );
    }
    
    SharedObjectsFactory factory = SharedObjectsFactory.getInstance();
    // The factory calls back into getType and getVersion on this header, so m_type and m_version
    // must be set before this point.
    m_component = factory.loadComponent( this, content, getDefinition() );
    return m_component != null; 
  }
  
  @Override
  public void serialize(XMLWriter writer)
  {
    writer.startTag( tagName );
    
    if( m_component != null )
    {
      // A live component's type and version take precedence over whatever was read from XML.
      m_type = m_component.getComponentType();
      m_version = m_component.getVersion();
    }
 
    writer.attribute( attType, m_type );
    writer.attribute( attSerialForm, m_serialForm );
    writer.attribute( attUpdated, m_updated );
    
    if( m_version != null )
    {
      writer.attribute( attVersion, m_version.toString() );
    }
    
    if(m_component != null)
    {
      ISerializer serializer = m_component.getSerializer();
      serializer.serialize(writer);
    }
    else if(m_xmlContent != null)
    {
      writer.xml(m_xmlContent);
    }
    
    writer.endTag( tagName );
  }
  
  private void deserialize( XMLReader reader, XMLReader.XMLElement element, Version version, IDefinition def )
  {
    // Only major version 1 of the header format is understood; any other major version fails with
    // a LoadException.
    switch(version.major())
    {
    case 1:
      readV1( reader, element, version, def );
      break;
      
    default:
      throw SOException.make( SharedObjectMessageKeys.LoadException );
    }
  }
  
  private final void readV1( XMLReader reader, XMLReader.XMLElement element, Version version, IDefinition def )
  {
    m_type = reader.getAttribute( element, attType );
    m_serialForm = reader.getAttribute( element, attSerialForm );
    m_updated = reader.getAttribute( element, attUpdated );
    m_version = new Version( reader.getAttribute( element, attVersion ) );

    // The inner XML is kept as text so it can be re-parsed by the component model or written back
    // as is.
    m_xmlContent = reader.extractNodeContent( element );

    if( m_component == null )
    {
      loadComponent( m_xmlContent );
    }
  }
  
  /**
   * The version argument selects the header reader; the version stored in the attribute is what
   * the component later receives.
   */
  public static ComponentHeader createFromSerialForm( XMLReader reader, XMLReader.XMLElement elem, Version version, IDefinition def )
  {
    ComponentHeader item = new ComponentHeader( def );
    item.deserialize( reader, elem, version, def );
    return item;
  }
  
  private static final String szXMLForm = "xml";

  private String m_type = null;
  private String m_serialForm = null;
  private String m_updated = null;
  private Version m_version = null;
  private String m_xmlContent = null;
  
  private IComponent m_component = null;
  private IDefinition m_definition = null;
  
  // XML TAGs and Attributes
  public static final String tagComponent = "component";
  private static final String attSerialForm = "serialization";
  private static final String attUpdated = "updated";
  private static final String attType = "type";
  private static final String attVersion = "version";
}
