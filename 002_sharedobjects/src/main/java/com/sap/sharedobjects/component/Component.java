/*
 * Abstract base for component models: each subclass supplies its ComponentProperties and a
 * deserialize routine, and this class derives the qualifier, type string and version from those
 * properties. The component acts as its own serializer, and queryInterface answers only IComponent
 * and ISerializer, returning null otherwise. Loading goes through createFromSerialForm, which
 * passes the header's stored version, not the component's own, so the subclass can choose a reader
 * for that format.
 */
package com.sap.sharedobjects.component;

import com.sap.sharedobjects.ComponentProperties;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;

public abstract class Component implements IComponent, ISerializer
{
  @Override
  public Object queryInterface(Class<?> interfaceName)
  {
    if(interfaceName == IComponent.class )
    {
      IComponent iface = this;
      return iface;
    }
    else if(interfaceName == ISerializer.class )
    {
      ISerializer iface = this;
      return iface;
    }

    return null;
  }
  
  @Override
  public final IQualifier getQualifier()
  {
    return getProperties().getQualifier();
  }
  
  @Override
  public final String getComponentType()
  {
    return  getQualifier().toString();
  }
  
  @Override
  public final ISerializer getSerializer()
  {
    return this;
  }
  
  @Override
  public final Version getVersion()
  {
    return getProperties().getVersion();
  }
  
  protected abstract ComponentProperties getProperties();

  protected abstract void deserialize( XMLReader reader, XMLReader.XMLElement elem, Version version, IDefinition def );

  @Override
  public final void createFromSerialForm( IComponentHeader header, XMLReader reader, XMLReader.XMLElement element, IDefinition def )
  {
    Version ver = header.getVersion();
    deserialize( reader, element, ver, def );
  }
}
