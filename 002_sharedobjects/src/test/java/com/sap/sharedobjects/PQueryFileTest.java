/*
 * Writes a `PQuery` holding a table component and a connection with a display component to a file
 * in a temporary directory. It reads the file back and compares the text both queries write to
 * memory, then checks that both components can be found again.
 */
package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.model.query.PQuery;
import java.io.ByteArrayOutputStream;
import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PQueryFileTest {
  /**
   * Writes the query into memory and decodes it as UTF-8, so two queries can be compared as text.
   */
  static String text(PQuery q) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PQuery.writeToFile(out, q);
    return out.toString(java.nio.charset.StandardCharsets.UTF_8);
  }

  @Test
  void writtenQueryReadsBackEqual(@TempDir File dir) {
    ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
    PQuery q = new PQuery();
    q.addComponent(mgr.createBuilder(ComponentQualifier.GENERIC_TABLE).complete());
    q.getConnection().setComponent(mgr.createBuilder(ComponentQualifier.GENERIC_DISPLAY).complete());
    // The file is named "q1" inside the temporary directory; `createFromFile` reads it back by the
    // same directory and name.
    q.writeToFile(dir.getPath(), "q1");
    PQuery back = PQuery.createFromFile(dir.getPath(), "q1");
    assertEquals(text(q), text(back));
    // Components are looked up by the qualifier's string form.
    assertNotNull(back.getComponent(ComponentQualifier.GENERIC_TABLE.toString()));
    assertNotNull(back.getConnection().getComponent(ComponentQualifier.GENERIC_DISPLAY.toString()));
  }
}
