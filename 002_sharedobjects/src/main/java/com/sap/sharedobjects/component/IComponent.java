/*
 * Contract every component model meets: it identifies itself by qualifier, type string and
 * version, serializes itself, creates a builder from a content builder, and rebuilds its state
 * from a header plus the XML element the factory parsed for it.
 */
package com.sap.sharedobjects.component;

import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.IUnknown;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;

public interface IComponent extends IUnknown
{
  IQualifier getQualifier();
  String getComponentType();
  Version getVersion();
  ISerializer getSerializer();
  IComponentBuilder createBuilder( IContentBuilder builder );
  void createFromSerialForm( IComponentHeader header, XMLReader reader, XMLReader.XMLElement element, IDefinition def );
}
