/*
 * Read access to a component's serialized metadata and raw XML, plus getComponent to obtain the
 * component model itself.
 */
package com.sap.sharedobjects.component;

import com.sap.sharedobjects.interfaces.IUnknown;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;

public interface IComponentHeader extends ISerializer, IUnknown
{
  String tagName = "component";
  
  String getType();
  Version getVersion();
  String getSerialForm();
  String getCreationDate();
  String getXMLContent();
  
  IComponent getComponent();
}
