package com.sap.sharedobjects.component.cvom.impl;

import java.util.Map;

/**
 * Represents the properties of the client for a data container in a chart
 * 
 * 
 */
public class CVOMClientProperties
{
  /**
   * ID of the data container the map belongs to. The map is stored as given, not copied, so later
   * changes to it show here.
   */
  String m_id;
  Map<String,String> m_props;

  
  /**
   * Creates the instance of the client properties in the builder
   * @param id the id of the dataContainer
   * @param props the set of properties to be set in the data container
   */
  public CVOMClientProperties(String id,Map<String,String>  props)
  {
    m_id    = id;
    m_props = props;
  }
  /**
   * Get the data container ID
   * @return the id
   */
  public String getID()
  {
    return m_id;
  }
  /**
   * Get the set of properties to be set in the data container
   * @return the properties
  */
  public Map<String,String> getProperties()
  {
    return m_props;
  }
  
  
}
