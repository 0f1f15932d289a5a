/*
 * Immutable record of one component type's registration data: definition type, qualifier,
 * implementation class, interface, version and root tag. SharedObjectsFactory reads one from each
 * component class's static m_properties field and keys it by the qualifier. It later uses the
 * class to instantiate components and the interface to map an interface back to its qualifier.
 */
package com.sap.sharedobjects;

import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.serial.Version;

public class ComponentProperties
{
  private final DefinitionType m_defType;
  private final IQualifier     m_qualifier;
  private final Class<?>       m_class;
  private final Class<?>       m_interface;
  private final Version        m_version;
  private final String         m_tagRoot;
  
  public ComponentProperties( DefinitionType _defType,
                              IQualifier     _qualifier,
                              Class<?>       _class,
                              Class<?>       _interface,
                              Version        _version,
                              String         _tagRoot )
  {
    m_defType   = _defType;
    m_qualifier = _qualifier;
    m_class     = _class;
    m_interface = _interface;
    m_version   = _version;
    m_tagRoot   = _tagRoot;
  }
  
  public final DefinitionType getDefinitionType()
  {
    return m_defType;
  }
  
  public final IQualifier getQualifier()
  {
    return m_qualifier;
  }
  
  /**
   * Returns the implementation Class object itself, not a string name.
   */
  public final Class<?> getClassName()
  {
    return m_class;
  }
  
  public final Class<?> getInterface()
  {
    return m_interface;
  }
  
  public final Version getVersion()
  {
    return m_version;
  }
  
  public final String getRootTag()
  {
    return m_tagRoot;
  }
  
}
