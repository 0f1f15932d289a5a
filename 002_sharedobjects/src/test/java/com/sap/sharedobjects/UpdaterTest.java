package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.component.generic.IGenericTableUpdater;
import com.sap.sharedobjects.component.generic.ILayoutCell;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContentUpdater;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import java.util.List;
import org.junit.jupiter.api.Test;

class UpdaterTest {
  @Test
  void insertedCellAndAddedExpressionSurviveLoad() {
    Model m = new Model();
    IBag bag = m.mgr.getBagFromTopDefinition(m.layout.getID());
    IContentUpdater u = m.mgr.createUpdater(bag, m.layout);
    IGenericTableUpdater tu = u.createGenericTableUpdater();
    ILayoutCell cell = tu.insertCell(tu.getGenericTable().getZone(0), 0, 0);
    tu.updateCell(cell, u.createExpression(u.createExpression(u.createStringValue("Total"))));
    u.complete();
    IContentUpdater pu = m.mgr.createUpdater(m.mgr.getBagFromTopDefinition(m.proj.getID()), m.proj);
    pu.createDataSchemaUpdater().addExpression(ZoneType.NONE,
        pu.createExpression("Margin", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, "Sales less costs"));
    pu.complete();

    ISharedObjectsManager back = Model.reload(m.mgr);
    assertEquals(List.of(List.of("Total", "Paris", "12.50 EUR"), List.of("Total", "Rome", "7.00 EUR")),
        ValueAccessorTest.shown(back.getBag(bag.getID())));
    IDataSchema schema = back.getDefinition(m.proj.getID()).getContent().getDataStructure().getDataSchema();
    IZoneDesc added = schema.getZone(1);
    assertEquals(ZoneType.NONE, added.getType());
    assertEquals("Margin", added.getExpression(0).getDescription().getName());
    assertEquals("Sales less costs", added.getExpression(0).getDescription().getDescription());
  }
}
