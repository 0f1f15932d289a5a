/*
 * For each core qualifier, completing a builder made from the qualifier alone must register
 * exactly one definition of that qualifier's definition type. The content of that definition must
 * hold the very component returned.
 */
package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.model.Content;
import java.util.Collection;
import org.junit.jupiter.api.Test;

class CreateBuilderTest {
  @Test
  void completedComponentGivesDefinition() {
    for (ComponentQualifier q : new ComponentQualifier[] { ComponentQualifier.GENERIC_TABLE, ComponentQualifier.GENERIC_CELL,
        ComponentQualifier.GENERIC_DISPLAY, ComponentQualifier.GENERIC_TRANSFORM }) {
      ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
      // A fresh manager per qualifier keeps each count from seeing definitions made in an earlier
      // pass.
      IComponent c = mgr.createBuilder(q).complete();
      Collection<IDefinition> defs = mgr.getDefinitions(SharedObjectsFactory.getInstance().getProperties(q).getDefinitionType());
      assertEquals(1, defs.size(), q.toString());
      // The content is cast to `Content` to reach the component by qualifier; the check is
      // identity, not equality.
      assertSame(c, ((Content) defs.iterator().next().getContent()).getComponent(q));
    }
  }
}
