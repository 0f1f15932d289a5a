package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.IConnectionDescription;
import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.enums.ImportExportType;
import com.sap.sharedobjects.model.serial.ISerializerWithID;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;

/**
 * The ConnectionRef allows to get description of a connection to external data source
 * that a component uses to build a query.
 *
 */
public class ConnectionRef extends Reference implements IConnectionRef {
  
  /**
   * Cached description. It is filled by setDescription, by the versioned serial-form factory, or
   * lazily by getDescription from the definition.
   */
  private IConnectionDescription m_cnx = null;
  
  private static final String m_attName = "cnx_id";
  
  /**
   * Private because only the serial-form factories use it; they set the ID by reading the
   * reference.
   */
  private ConnectionRef(IDefinition def)
  {
    super(def);
  }
  
  public ConnectionRef(IDefinition def, ILocalIdentifier _id)
  {
    super(def, _id);
  }
  
  public void setDescription(IConnectionDescription desc) {
    m_cnx = desc;
  }
  
  public Object queryInterface(Class<?> interfaceName) {
    if( interfaceName == IConnectionRef.class) {
      IConnectionRef iface = this;
      return iface;
    }

    // Defers interface request to base class
    return super.queryInterface(interfaceName);

  }
  
  public ImportExportType getType() {
    return ImportExportType.CONNECTION;
  }
  
  /**
   * Returns the connection description, looking it up in the definition if not yet known
   */
  public IConnectionDescription getDescription()
  {
    // If the definition has no connection with this ID, the cache stays null and the lookup runs
    // again on the next call.
    if( m_cnx == null) {
      IConnectionRef cnx = getDefinition().findConnection( getID());
      if( cnx != null) {
        m_cnx = cnx.getDescription();
      }
    }
    return m_cnx;
  }
  
  public String getConnectionType()
  {
    IConnectionDescription desc = getDescription();
    if( desc != null)
      return desc.getConnectionType();
    return null;
  }

  @Override
  protected String getAttName() {
    return m_attName;
  }
  
  public String getTagName()
  {
    return getDescriptionTagName();
  }
  
  public static String getDescriptionTagName()
  {
    return ConnectionDescription.getTagName();
  }
  
  @Override
  protected ISerializerWithID getSerializer() { 
    // Returns null until a description has been set or read, because the lazy lookup of
    // getDescription is not used here. The description must implement ISerializerWithID, or the
    // cast throws ClassCastException.
    if (m_cnx == null)
      return null;
    return (ISerializerWithID) m_cnx;
  }
  
  /**
   * Create a ConnectionRef from XML serialization; returns the connection already
   * known by the definition if any
   */
  public static IConnectionRef createFromSerialForm(IDefinition def, XMLReader reader, XMLReader.XMLElement elem) {

	ConnectionRef obj = new ConnectionRef(def);
	obj.deserializeRef(reader, elem);

	// A reference that did not read as valid yields null instead of an object.
	if( !obj.isValid())
	  return null;

	// Reuse the instance the definition already holds, so all references to one ID share it. The
	// new object is returned only when none exists yet.
	IConnectionRef found = def.findConnection( obj.getID());
	if( found != null)
	  return found;
	
	return obj;
  }
  
  /**
   * Create a ConnectionRef holding a connection description read from serial form
   */
  public static Reference createFromSerialForm(IDefinition def, XMLReader reader, XMLReader.XMLElement elem, Version version) {
	ConnectionRef obj = new ConnectionRef(def);
	obj.m_cnx = ConnectionDescription.createFromSerialForm(def, reader, elem, version);
    return obj;  
  }
  
}
