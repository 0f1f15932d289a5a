/*
 * Loads a document whose assembly points to shared object 100 for the projection, the query and
 * their assemblies. A registered provider serves those parts, cut from a full saved model, and the
 * test expects the bag to resolve with the same values. A second test registers a provider that
 * throws and one that works, and expects the lookup to skip the failing one. Providers are
 * registered on the shared factory and removed in `finally`, so other tests do not see them.
 */
package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.ISharedObjectProvider;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.LocalIndex;
import com.sap.sharedobjects.model.serial.IXMLOptions;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class ProviderTest {
  static final String ROOT = "<so:sharedobject schema_version=\"1\" xmlns:so=\"http://sap.com/SharedObjects\">";

  /** The caller's provider: serves the parts of one saved document, shared object id 100. */
  public static class Provider implements ISharedObjectProvider {
    /**
     * The factory is given the provider class, not an instance, so the served text sits in a
     * static field set before each load.
     */
    static String remote;

    static String part(String id) {
      // Finds the first assembly, query, projection or graphical element with that id. The match
      // is either a self-closing tag or everything up to the closing tag of the same name, using
      // the backreference to the tag. If none matches, the result is null.
      Matcher m = Pattern.compile("<so:(assembly|query|projection|graphical_elt) id=\"" + id + "\"[^>]*?(/>|>.*?</so:\\1>)").matcher(remote);
      return m.find() ? m.group() : null;
    }

    public boolean hasSharedObject(ILocalIdentifier so, ILocalIdentifier part, IXMLOptions options) {
      // Only shared object "100" is served, and only parts present in `remote`.
      return "100".equals(so.toSerial()) && part(part.toSerial()) != null;
    }

    public InputStream retrieveSharedObjectPart(ILocalIdentifier so, ILocalIdentifier part, IXMLOptions options) {
      // The part is wrapped in the shared-object root so it reads as a complete document on its
      // own.
      return new ByteArrayInputStream((ROOT + part(part.toSerial()) + "</so:sharedobject>").getBytes(StandardCharsets.UTF_8));
    }

    public void close() {}
  }

  /** A provider whose server cannot be reached. */
  public static class Unreachable extends Provider {
    public boolean hasSharedObject(ILocalIdentifier so, ILocalIdentifier part, IXMLOptions options) {
      throw new IllegalStateException("no server");
    }
  }

  @Test
  void remotePartsLoadThroughProvider() {
    SampleModel m = new SampleModel();
    IDefinition layout = m.layout;
    Provider.remote = SampleModel.xml(m.mgr);
    String bagId = m.mgr.getBagFromTopDefinition(layout.getID()).getID().toSerial();
    // The local document holds the layout and its assembly; the projection, the query and their assemblies stay in shared object 100.
    String local = ROOT + "<so:assemblies>" + Provider.part(bagId).replace("<so:wiring ", "<so:wiring source_so_id=\"100\" ")
        .replace("<so:inherits ", "<so:inherits source_so_id=\"100\" ") + "</so:assemblies>" + Provider.part(layout.getID().toSerial())
        + "</so:sharedobject>";
    // An anonymous qualifier serves as a unique registration key.
    IQualifier qual = new IQualifier() {};
    SharedObjectsFactory.getInstance().registerProvider(qual, Provider.class);
    try {
      ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().load(new ByteArrayInputStream(local.getBytes(StandardCharsets.UTF_8)));
      IBag bag = mgr.getBagFromTopDefinition(layout.getID());
      assertTrue(bag.isResolved());
      // Three bags in all: the local layout's bag plus the projection's and query's bags fetched
      // from shared object 100.
      assertEquals(3, mgr.getBags(null).size());
      assertNotNull(bag.getDefinition(DefinitionType.QUERY));
      assertEquals(ValueAccessorTest.SHOWN, ValueAccessorTest.shown(bag));
    } finally {
      SharedObjectsFactory.getInstance().unregisterProvider(qual);
    }
  }

  @Test
  void failingProviderIsSkipped() {
    SharedObjectsFactory f = SharedObjectsFactory.getInstance();
    IQualifier down = new IQualifier() {}, up = new IQualifier() {};
    f.registerProvider(down, Unreachable.class);
    f.registerProvider(up, Provider.class);
    try {
      Provider.remote = SampleModel.xml(new SampleModel().mgr);
      // The `LinkedHashSet` keeps the order down, then up, so the throwing provider is tried first
      // and must be passed over.
      ISharedObjectProvider p = f.retrieveSharedObjectProvider(LocalIndex.createFromSerial("100"), LocalIndex.createFromSerial("1"), null,
          new LinkedHashSet<>(List.of(down, up)));
      assertEquals(Provider.class, p.getClass());
    } finally {
      f.unregisterProvider(down);
      f.unregisterProvider(up);
    }
  }
}
