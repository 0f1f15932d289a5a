/*
 * Fixed set of component qualifiers, each carrying the string written as a header's type and
 * matched when loading; toString and getID both return it.
 */
package com.sap.sharedobjects.component;

import com.sap.sharedobjects.interfaces.IQualifier;

public enum ComponentQualifier implements IQualifier
{
  GENERIC_TABLE("Generic_Table"),
  GENERIC_CELL("Generic_Cell"),
  GENERIC_DISPLAY("Generic_Layout"),
  GENERIC_TRANSFORM("Generic_Transform"),
  CVOM_CHART("CVOM_Chart"),
  UNKNOWN("unknown");
  
  private ComponentQualifier(String value)
  {
    s = value;
  }
  
  @Override
  public String toString()
  {
    return s;
  }
 
  public static ComponentQualifier fromString(String s)
  {
    for (ComponentQualifier objtype : ComponentQualifier.values())
    {
      if( objtype.s.equals(s) )
      {
        return objtype;
      }
    }
    
    // Any unmatched string, including null, maps to UNKNOWN.
    return UNKNOWN;
  }
  
  public String getID()
  {
    return s;
  }

  private String s;
}
