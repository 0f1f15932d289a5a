/*
 * Builds a query, a projection whose zone reuses the query's expressions, and a generic-table
 * layout over the projection, all in one new manager. The constructor order matters: `data` for
 * the query fills `qExprs`, which the projection needs. The projection call fills `pExprs` and
 * `pZone`, which `table` needs. The static helpers build a table for any zone, and save a manager
 * to bytes to reload it or to read it as UTF-8 text.
 */
package com.sap.sharedobjects;

import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.generic.IGenericTableBuilder;
import com.sap.sharedobjects.component.generic.ILayoutCellBuilder;
import com.sap.sharedobjects.component.generic.ILayoutRowBuilder;
import com.sap.sharedobjects.component.generic.ILayoutZoneBuilder;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.enums.LayoutZoneType;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaBuilder;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshotBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDataBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDataRowBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.interfaces.projection.IZoneDescBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Builds a QUERY, a PROJECTION on it and a LAYOUT (generic table) on the projection. */
class SampleModel {
  /**
   * Each row holds a city, a numeric sales value and that value's preformatted text.
   */
  static final Object[][] ROWS = { { "Paris", 12.5, "12.50 EUR" }, { "Rome", 7.0, "7.00 EUR" } };

  /**
   * Every instance gets its own manager, so models built in different tests do not share
   * definitions.
   */
  ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
  IDefinition query, proj, layout;
  IExpressionRef[] qExprs, pExprs;
  IZoneDesc pZone;

  SampleModel() {
    query = data(DefinitionType.QUERY, null);
    proj = data(DefinitionType.PROJECTION, qExprs);
    layout = table(mgr, pZone, pExprs);
  }

  /** A definition with one BODY zone of a dimension and a measure, and the rows of ROWS. */
  private IDefinition data(DefinitionType type, IExpressionRef[] src) {
    IContentBuilder b = mgr.createBuilder(type);
    IDataSchemaBuilder sb = b.createDataSchemaBuilder();
    IZoneDescBuilder zb = sb.createZoneBuilder();
    zb.setType(ZoneType.BODY);
    // For the query, new City and Sales descriptions are created. For the projection, the query's
    // references are added to the zone, so its expressions come from the query.
    IExpressionRef[] e = src == null
        ? new IExpressionRef[] { zb.addExpression(b.createExpression("City", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, null)),
            zb.addExpression(b.createExpression("Sales", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, null)) }
        : new IExpressionRef[] { zb.addExpression(src[0]), zb.addExpression(src[1]) };
    IZoneDesc zone = sb.addZone(zb);
    IDataSchema schema = sb.complete();
    b.setDataSchema(schema);
    IDataSnapshotBuilder db = b.createDataSnapshotBuilder();
    IZoneDataBuilder zdb = schema.createZoneDataBuilder(zone);
    // One instance per row, so each ROWS entry becomes one row of the zone.
    zdb.setInstanceCountPerRow(1);
    for (Object[] r : ROWS) {
      IZoneDataRowBuilder rb = zdb.addRow();
      rb.addValue(b.createStringValue((String) r[0]));
      // The numeric value is stored together with its display text from ROWS, for example 12.5
      // with "12.50 EUR".
      rb.addValue(b.createNumericValue((Double) r[1], (String) r[2]));
    }
    db.addZone(zdb);
    b.setDataSnapshot(db.validate());
    // The query call records `qExprs`; the projection call records `pExprs` and the zone the
    // layout binds to.
    if (src == null) qExprs = e; else { pExprs = e; pZone = zone; }
    return b.complete();
  }

  /** A LAYOUT whose generic table has a BODY zone on the given zone, one cell per expression. */
  static IDefinition table(ISharedObjectsManager mgr, IZoneDesc zone, IExpressionRef... exprs) {
    IContentBuilder b = mgr.createBuilder(DefinitionType.LAYOUT);
    IGenericTableBuilder tb = (IGenericTableBuilder) b.createComponent(ComponentQualifier.GENERIC_TABLE);
    ILayoutZoneBuilder zb = tb.createZoneBuilder();
    zb.setType(LayoutZoneType.BODY);
    // A null zone leaves the layout zone unbound to any data zone.
    if (zone != null) zb.setZone(zone.getZoneRef());
    ILayoutRowBuilder rb = zb.createRow();
    // One cell per expression in the single row, so the sample layout's row is City then Sales.
    for (IExpressionRef e : exprs) {
      ILayoutCellBuilder cb = rb.createCell();
      cb.setExpression(e);
    }
    tb.complete();
    return b.complete();
  }

  /**
   * Saves to memory and loads into a new manager, giving a separate copy with the same IDs.
   */
  static ISharedObjectsManager reload(ISharedObjectsManager mgr) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    mgr.save(out);
    return SharedObjectsFactory.getInstance().load(new ByteArrayInputStream(out.toByteArray()));
  }

  /**
   * Gives the saved document as UTF-8 text, which `ProviderTest` cuts parts from.
   */
  static String xml(ISharedObjectsManager mgr) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    mgr.save(out);
    return out.toString(java.nio.charset.StandardCharsets.UTF_8);
  }
}
