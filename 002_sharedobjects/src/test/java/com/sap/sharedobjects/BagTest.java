package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.component.generic.IGenericTable;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IBagBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import org.junit.jupiter.api.Test;

class BagTest {
  /** The expression of the first cell of the layout's table resolves, through the bag, to the query's. */
  static String cellSource(IBag bag) {
    IGenericTable t = (IGenericTable) bag.getTopDefinition().getContent().queryInterface(IGenericTable.class);
    IExpressionRef e = t.getZone(0).getRow(0).getCell(1).getExpression();
    IExpressionRef src = bag.findExpression(e.getGID());
    return src.getDefinition().getType() + ":" + src.getDescription().getName();
  }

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
    assertEquals(3, bag.getDefinitions().size());
    assertEquals("query:Sales", cellSource(bag));
    assertEquals(java.util.List.of(projBag), bag.getExternalDependencies());

    ISharedObjectsManager back = SampleModel.reload(m.mgr);
    IBag loaded = back.getBag(bag.getID());
    assertTrue(loaded.isResolved());
    assertEquals(DefinitionType.LAYOUT, loaded.getTopDefinition().getType());
    assertEquals("query:Sales", cellSource(loaded));
    IBag again = assemble(back, loaded.getTopDefinition(), loaded);
    assertEquals("query:Sales", cellSource(again));
    assertEquals(java.util.List.of(back.getBagFromTopDefinition(m.proj.getID())), again.getExternalDependencies());
  }
}
