/*
 * Edits completed definitions through IContentUpdater and checks the results, partly after a save
 * and load. The first test, on SampleModel, inserts a cell holding the constant "Total" at the
 * start of the layout's first row and adds a Margin expression to the projection in a new zone of
 * type NONE, then reads the reloaded table and schema. The second checks the columns given to
 * cells inserted beside a cell that spans two rows. The third builds a row-axis schema, reloads it
 * and adds a row expression through an updater on the loaded manager.
 */
package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.generic.IGenericTableBuilder;
import com.sap.sharedobjects.component.generic.IGenericTableUpdater;
import com.sap.sharedobjects.component.generic.ILayoutRowBuilder;
import com.sap.sharedobjects.component.generic.ILayoutZone;
import com.sap.sharedobjects.component.generic.ILayoutZoneBuilder;
import com.sap.sharedobjects.component.generic.ILayoutCell;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IContentUpdater;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.AxisType;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.enums.LayoutZoneType;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDescBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import java.util.List;
import org.junit.jupiter.api.Test;

class UpdaterTest {
  @Test
  void insertedCellAndAddedExpressionSurviveLoad() {
    SampleModel m = new SampleModel();
    IBag bag = m.mgr.getBagFromTopDefinition(m.layout.getID());
    // An updater is made for one bag and its top definition; the projection gets its own updater
    // below.
    IContentUpdater u = m.mgr.createUpdater(bag, m.layout);
    IGenericTableUpdater tu = u.createGenericTableUpdater();
    // Position 0 of row 0 in zone 0 puts the new cell before the sample's cells, so each shown row
    // starts with Total.
    ILayoutCell cell = tu.insertCell(tu.getGenericTable().getZone(0), 0, 0);
    // The inner createExpression turns a string value into an expression description and the outer
    // one into a reference, which updateCell binds to the cell.
    tu.updateCell(cell, u.createExpression(u.createExpression(u.createStringValue("Total"))));
    // The layout edits are completed before the second updater starts on the projection.
    u.complete();
    IContentUpdater pu = m.mgr.createUpdater(m.mgr.getBagFromTopDefinition(m.proj.getID()), m.proj);
    // ZoneType.NONE places Margin in a new zone, read back below as zone 1 after the sample's zone
    // 0.
    pu.createDataSchemaUpdater().addExpression(ZoneType.NONE,
        pu.createExpression("Margin", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, "Sales less costs"));
    pu.complete();

    ISharedObjectsManager back = SampleModel.reload(m.mgr);
    // Each expected row is Total followed by the sample's city and formatted amount.
    assertEquals(List.of(List.of("Total", "Paris", "12.50 EUR"), List.of("Total", "Rome", "7.00 EUR")),
        ValueAccessorTest.shown(back.getBag(bag.getID())));
    IDataSchema schema = back.getDefinition(m.proj.getID()).getContent().getDataStructure().getDataSchema();
    IZoneDesc added = schema.getZone(1);
    assertEquals(ZoneType.NONE, added.getType());
    assertEquals("Margin", added.getExpression(0).getDescription().getName());
    assertEquals("Sales less costs", added.getExpression(0).getDescription().getDescription());
  }

  @Test
  void cellsInsertedBesideRowSpanGetTheirColumns() {
    ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
    IContentBuilder b = mgr.createBuilder(DefinitionType.LAYOUT);
    IGenericTableBuilder tb = (IGenericTableBuilder) b.createComponent(ComponentQualifier.GENERIC_TABLE);
    ILayoutZoneBuilder zb = tb.createZoneBuilder();
    zb.setType(LayoutZoneType.BODY);
    ILayoutRowBuilder r0 = zb.createRow();
    r0.createCell().setExpression("A");
    // This cell has no expression and spans rows 0 and 1.
    r0.createCell().setRowSpan(2);
    zb.createRow().createCell().setExpression("D");
    tb.complete();
    IDefinition layout = b.complete();
    // A B C     B spans two rows; C and E are inserted
    // D B E
    IContentUpdater u = mgr.createUpdater(mgr.getBagFromTopDefinition(layout.getID()), layout);
    IGenericTableUpdater tu = u.createGenericTableUpdater();
    ILayoutZone zone = tu.getGenericTable().getZone(0);
    // Arguments are row and position. In row 0 the new cell follows A and B, so its column is 2.
    // In row 1, position 1 would be column 1, but B still covers that column through its span, so
    // E gets column 2.
    ILayoutCell c = tu.insertCell(zone, 0, 2), e = tu.insertCell(zone, 1, 1);
    u.complete();
    // The columns are read from the cell objects after complete.
    assertEquals(List.of(2, 0, 2, 1), List.of(c.getCol(), c.getRow(), e.getCol(), e.getRow()));
  }

  /**
   * Looks the definition up by ID in the given manager, so the same definition works for reloaded
   * managers.
   */
  static IDataSchema schema(ISharedObjectsManager mgr, IDefinition def) {
    return mgr.getDefinition(def.getID()).getContent().getDataStructure().getDataSchema();
  }

  @Test
  void rowAxisSchemaUpdatableAfterLoad() {
    ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
    IContentBuilder b = mgr.createBuilder(DefinitionType.PROJECTION);
    IDataSchemaBuilder sb = b.createDataSchemaBuilder();
    // addAxis returns the new axis's index, and getZoneBuilder gives the zone for that axis.
    IZoneDescBuilder zb = sb.getZoneBuilder(sb.addAxis(AxisType.ROW));
    zb.setType(ZoneType.ROW);
    zb.addExpression(b.createExpression("City", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, null));
    b.setDataSchema(sb.complete());
    IDefinition proj = b.complete();

    ISharedObjectsManager back = SampleModel.reload(mgr);
    // After load the row axis is still reported at index 0.
    assertEquals(List.of(0), schema(back, proj).getAxisIndexes(AxisType.ROW));
    // The updater takes the loaded manager's bag and definition, not the original objects.
    IContentUpdater u = back.createUpdater(back.getBagFromTopDefinition(proj.getID()), back.getDefinition(proj.getID()));
    u.createDataSchemaUpdater().addExpression(ZoneType.ROW,
        u.createExpression("Country", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, null));
    u.complete();
    // A second reload shows the added expression was kept, in a new zone 1.
    assertEquals("Country", schema(SampleModel.reload(back), proj).getZone(1).getExpression(0).getDescription().getName());
  }
}
