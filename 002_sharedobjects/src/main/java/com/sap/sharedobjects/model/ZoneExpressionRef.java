/*
 * Pairs one expression reference with one zone reference and writes or reads both against the same
 * element, zone first, then expression. Writing delegates to each reference's serializeRef, so
 * both must be non-null; reading builds each through its own factory, either of which returns null
 * when the element holds no valid reference of that kind.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

public class ZoneExpressionRef {
  private IExpressionRef m_expr;
  private IZoneDescRef m_zone;

  /**
   * Used only by createFromSerialForm, which fills both fields right after construction.
   */
  private ZoneExpressionRef() {
  }

  public ZoneExpressionRef(final IExpressionRef expr, final IZoneDescRef zone) {
    m_expr = expr;
    m_zone = zone;
  }

  public IExpressionRef getExpression() {
    return m_expr;
  }

  public IZoneDescRef getZone() {
    return m_zone;
  }

  public void serialize(final XMLWriter writer) {
    m_zone.serializeRef(writer);
    m_expr.serializeRef(writer);
  }

  private void deserialize(final IDefinition def, final XMLReader reader, final XMLElement element) {
    m_zone = ZoneRef.createFromSerialForm(def, reader, element);
    m_expr = ExpressionRef.createFromSerialForm(def, reader, element);
  }

  public static ZoneExpressionRef createFromSerialForm(final IDefinition def, final XMLReader reader, final XMLElement element) {
    ZoneExpressionRef obj = new ZoneExpressionRef();
    obj.deserialize(def, reader, element);
    return obj;
  }
}
