package com.sap.sharedobjects.component.cvom.impl;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.model.ExpressionRef;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

/**
 * Implementation of the holding data for a binding of a data zone 
 * on an expression
 * 
 * 
 */
public class CVOMBinding implements ISerializer
{
  /**
   * ID of the data container this binding targets. CVOMChart finds a binding by comparing this
   * value with DataContainer.getId().
   */
  String           m_dcID;

  IExpressionRef   m_dataExpr  = null;
  IExpressionRef   m_titleExpr = null;

  public static final String tagName = "binding";

  private static final String attID        = "dc_id";
  private static final String attDataExpr  = "data_expr_id";
  private static final String attTitleExpr = "title_expr_id";

  /**
   * Used only by createFromSerialForm, which then fills every field through readV1.
   */
  @SuppressWarnings("unused")
  private CVOMBinding()
  {
  }

  /**
   * Constructor of the bindings instance
   * @param dcID data container ID
   * @param dataExpr the data binding for the data
   */
  public CVOMBinding(String dcID, IExpressionRef dataExpr)
  {
    this();
    m_dcID = dcID;
    m_dataExpr = dataExpr;
  }
  /**
   * Constructor of the bindings instance
   * @param dcID data container ID
   * @param dataExpr the data binding for the data
   * @param titleExpr the title binding
   */
  public CVOMBinding(String dcID, IExpressionRef dataExpr, IExpressionRef titleExpr)
  {
    this(dcID, dataExpr);
    m_titleExpr = titleExpr;
  }

  /**
   * Set the binding for the data
   * @param expr the data binding for the data
   */
  public void setDataExpression(IExpressionRef expr)
  {
    m_dataExpr = expr;
  }

  /**
   * Set the title for the data
   * @param expr the title binding
   */
  public void setTitleExpr(IExpressionRef expr)
  {
    m_titleExpr = expr;
  }

  /**
   * Returns the data container ID to be linked
   * @return the data container ID
   */
  public String getID()
  {
    return m_dcID;
  }

  /**
   * Returns the data binding on the data
   * @return data expression
   */
  public IExpressionRef getDataExpression()
  {
    return m_dataExpr;
  }

  /**
   * Returns the binding for the title
   * @return title binding
   */
  public IExpressionRef getTitleExpression()
  {
    return m_titleExpr;
  }

  @Override
  public void serialize(XMLWriter writer)
  {
    // Data and title references are written only when set, so a binding without them is saved as
    // the dc_id attribute alone.
    writer.startTag(tagName);
    {
      writer.attribute(attID, m_dcID);
      if (m_dataExpr != null)
      {
        m_dataExpr.serializeRef(writer, attDataExpr);
      }
      if (m_titleExpr != null)
      {
        m_titleExpr.serializeRef(writer, attTitleExpr);
      }
    }
    writer.endTag(tagName);

  }

  private void deserialize(IDefinition def, XMLReader reader, XMLReader.XMLElement element, Version version)
  {

    // Only major version 1 can be read; any other major version fails the load.
    switch (version.major())
    {
      case 1:
        readV1(def, reader, element, version);
        break;
      default:
        throw SOException.make(SharedObjectMessageKeys.LoadException);
    }
  }

  private final void readV1(IDefinition def, XMLReader reader, XMLReader.XMLElement element, Version version)
  {
    m_dcID = reader.getAttribute(element, attID);
    m_dataExpr  = ExpressionRef.createFromSerialForm(def,reader,element,attDataExpr);
    m_titleExpr = ExpressionRef.createFromSerialForm(def,reader,element,attTitleExpr);

  }

  /**
   * Builds a binding from its XML element. The data and title references are resolved against def.
   */
  public static CVOMBinding createFromSerialForm(IDefinition def, XMLReader reader, XMLReader.XMLElement element, Version version)
  {
    CVOMBinding obj = new CVOMBinding();
    obj.deserialize(def, reader, element, version);

    return obj;
  }

}
