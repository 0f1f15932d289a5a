/*
 * Checks that a bag built over a layout pulls in the definitions it depends on, finds where a
 * cell's expression comes from, and gives the same result after a save and reload. It also checks
 * that iterating a zone with two instances per row pads the last row. `assemble` builds a bag
 * either from default bindings or from the bindings of an existing bag. `cellSource` follows a
 * table cell's expression back to the definition it came from.
 */
package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.component.generic.IGenericTable;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IBagBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.ILayoutCellInstance;
import com.sap.sharedobjects.interfaces.ILayoutIterator;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.Test;

class BagTest {
  /** The expression of the first cell of the layout's table resolves, through the bag, to the query's. */
  static String cellSource(IBag bag) {
    // Index 1 picks the second cell of the first row. In `SampleModel`'s layout that is the cell
    // bound to the projection's Sales expression.
    IGenericTable t = (IGenericTable) bag.getTopDefinition().getContent().queryInterface(IGenericTable.class);
    IExpressionRef e = t.getZone(0).getRow(0).getCell(1).getExpression();
    // The cell holds only a reference, so the lookup by GID goes through the bag. The tests expect
    // it to land on the query's Sales expression, which gives "query:Sales".
    IExpressionRef src = bag.findExpression(e.getGID());
    return src.getDefinition().getType() + ":" + src.getDescription().getName();
  }

  /**
   * With `like` null the builder applies its default bindings; otherwise it copies the bindings of
   * `like`'s builder. Either way no binding may stay unresolved before `complete`.
   */
  static IBag assemble(ISharedObjectsManager mgr, IDefinition top, IBag like) {
    IBagBuilder bb = mgr.createBagBuilder(top);
    if (like == null) bb.applyDefaultBindings();
    else bb.addBindings(like.makeBagBuilder().getBindings());
    assertTrue(bb.getUnresolvedBindings().isEmpty());
    return bb.complete();
  }

  @Test
  void defaultBindingsResolveAndInheritAfterLoad() {
    SampleModel m = new SampleModel();
    IBag bag = assemble(m.mgr, m.layout, null);
    IBag projBag = m.mgr.getBagFromTopDefinition(m.proj.getID());
    // Three definitions: the layout, the projection and the query.
    assertEquals(3, bag.getDefinitions().size());
    assertEquals("query:Sales", cellSource(bag));
    // The projection is the top definition of its own bag, so the layout's bag lists that bag as
    // its one external dependency.
    assertEquals(java.util.List.of(projBag), bag.getExternalDependencies());

    ISharedObjectsManager back = SampleModel.reload(m.mgr);
    IBag loaded = back.getBag(bag.getID());
    assertTrue(loaded.isResolved());
    assertEquals(DefinitionType.LAYOUT, loaded.getTopDefinition().getType());
    assertEquals("query:Sales", cellSource(loaded));
    // Rebuilding from the loaded bag's own bindings must resolve to the same source as the
    // defaults did.
    IBag again = assemble(back, loaded.getTopDefinition(), loaded);
    assertEquals("query:Sales", cellSource(again));
    assertEquals(java.util.List.of(back.getBagFromTopDefinition(m.proj.getID())), again.getExternalDependencies());
  }

  @Test
  void rowsOfSeveralInstancesEndAfterAPartialLastRow() {
    ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
    IContentBuilder b = mgr.createBuilder(DefinitionType.PROJECTION);
    IDataSchemaBuilder sb = b.createDataSchemaBuilder();
    IZoneDescBuilder zb = sb.createZoneBuilder();
    zb.setType(ZoneType.BODY);
    IExpressionRef part = zb.addExpression(b.createExpression("Part", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, null));
    IZoneDesc zone = sb.addZone(zb);
    IDataSchema schema = sb.complete();
    b.setDataSchema(schema);
    IZoneDataBuilder zdb = schema.createZoneDataBuilder(zone);
    // Two instances per layout row, so the three values fill one full row and one row with an
    // empty second slot.
    zdb.setInstanceCountPerRow(2);
    for (String p : List.of("Axle", "Bolt", "Cog")) zdb.addRow().addValue(b.createStringValue(p));
    IDataSnapshotBuilder db = b.createDataSnapshotBuilder();
    db.addZone(zdb);
    b.setDataSnapshot(db.validate());
    b.complete();

    IBag bag = mgr.getBagFromTopDefinition(SampleModel.table(mgr, zone, part).getID());
    List<List<String>> rows = new ArrayList<>();
    // The cap of three rows ends the loop even if the iterator never reports the end, so the
    // assertion fails instead of looping.
    for (ILayoutIterator it = bag.createIterator().getAllZones(); it.hasNext() && rows.size() < 3;) {
      List<String> row = new ArrayList<>();
      for (Iterator<ILayoutCellInstance> cells = it.next(); cells.hasNext();) {
        IExpressionValue v = cells.next().getValue();
        // A missing instance has no value and is kept as null, so the padded slot stays visible in
        // the result.
        row.add(v == null ? null : v.getFormattedValue());
      }
      rows.add(row);
    }
    // `Arrays.asList` is used because `List.of` rejects the null element.
    assertEquals(List.of(List.of("Axle", "Bolt"), Arrays.asList("Cog", null)), rows);
  }
}
