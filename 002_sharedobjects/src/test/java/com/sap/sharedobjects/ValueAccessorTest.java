/*
 * Reads the sample model's values two ways, before and after a reload. column() walks one
 * projection column through an IValueAccessor keyed by the zone's and expression's GIDs; shown()
 * walks the layout bag's iterator and turns each visual row into a list of formatted cell texts.
 * SHOWN is the expected table of two rows, city then amount, and shown() is also used by
 * UpdaterTest.
 */
package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.ILayoutCellInstance;
import com.sap.sharedobjects.interfaces.ILayoutIterator;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.IValueAccessor;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.Test;

class ValueAccessorTest {
  static final List<List<String>> SHOWN = List.of(List.of("Paris", "12.50 EUR"), List.of("Rome", "7.00 EUR"));

  /** The formatted values of the bag's table, one list per visual row. */
  static List<List<String>> shown(IBag bag) {
    List<List<String>> rows = new ArrayList<>();
    // getAllZones gives one entry per visual row, and each next() returns an iterator over that
    // row's cells.
    for (ILayoutIterator it = bag.createIterator().getAllZones(); it.hasNext();) {
      List<String> row = new ArrayList<>();
      for (Iterator<ILayoutCellInstance> cells = it.next(); cells.hasNext();)
        row.add(cells.next().getValue().getFormattedValue());
      rows.add(row);
    }
    return rows;
  }

  static List<String> column(ISharedObjectsManager mgr, IZoneDesc zone, int expr) {
    // The accessor is addressed by global IDs, so it also works on a reloaded manager.
    IValueAccessor acc = mgr.createValueAccessor(zone.getZoneRef().getGID(), zone.getExpression(expr).getGID());
    List<String> values = new ArrayList<>();
    for (int i = 0; i < acc.getInstanceCount(); i++) values.add(acc.getInstance(i).getFormattedValue());
    return values;
  }

  @Test
  void projectedRowsBeforeAndAfterLoad() {
    SampleModel m = new SampleModel();
    // Column index 1 is the amount column, given as formatted text with currency.
    assertEquals(List.of("12.50 EUR", "7.00 EUR"), column(m.mgr, m.pZone, 1));
    IBag bag = m.mgr.getBagFromTopDefinition(m.layout.getID());
    assertEquals(SHOWN, shown(bag));

    ISharedObjectsManager back = SampleModel.reload(m.mgr);
    IZoneDesc zone = back.getDefinition(m.proj.getID()).getContent().getDataStructure().getDataSchema().getZone(0);
    assertEquals(List.of("Paris", "Rome"), column(back, zone, 0));
    assertEquals(SHOWN, shown(back.getBag(bag.getID())));
  }
}
