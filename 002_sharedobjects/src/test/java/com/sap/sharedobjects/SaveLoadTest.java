/*
 * Checks that a shared-objects model survives a save and load, and that unusable documents are
 * refused. The first test builds the SnapshotTest projection, adds an expression and a style whose
 * texts hold XML-special characters, and compares definitions, bags, expressions, style keys and
 * snapshot rows with those of the manager returned by SampleModel.reload. The second writes one
 * layout Content to a string and reads it into a fresh Content. The third loads a document with
 * schema_version 2 and a save cut to half its bytes, and expects SOException from both.
 */
package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.interfaces.*;
import com.sap.sharedobjects.interfaces.enums.*;
import com.sap.sharedobjects.interfaces.projection.*;
import com.sap.sharedobjects.model.Content;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.time.Duration;
import java.util.List;
import org.junit.jupiter.api.Test;

class SaveLoadTest {

    @Test
    void savedModelLoadsBackWithItsDefinitionsBagsExpressionsAndSnapshot() {
        ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
        IContentBuilder b = SnapshotTest.projection(mgr);
        // The inner createExpression returns a description and the outer one turns it into a local
        // expression; the texts hold &, <, > and quotes, so matching them after load shows they
        // were escaped and restored. It follows Country and Revenue, so the checks below read it
        // as index 2.
        b.createExpression(b.createExpression("Sales & <Returns>", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, "R&D \"net\" > 0"));
        IStyleDescription sd = b.createStyle("a&b<c>");
        IStyleRef style = b.createStyle(sd);
        IDefinition def = b.complete();

        // From here the original manager and the loaded one are separate objects, so the loaded
        // side is looked up by ID.
        ISharedObjectsManager loaded = SampleModel.reload(mgr);

        IDefinition back = loaded.getDefinition(def.getID());
        assertNotNull(back);
        // Exactly one projection exists after load, and it is the same object that getDefinition
        // returned.
        assertEquals(List.of(back), List.copyOf(loaded.getDefinitions(DefinitionType.PROJECTION)));
        assertEquals(DefinitionType.PROJECTION, back.getType());
        // The bag is found on the original manager, because def belongs to it; its ID then finds
        // the matching bag in the loaded manager.
        IBag bag = mgr.getBagFromTopDefinition(def.getID());
        IBag bagBack = loaded.getBag(bag.getID());
        assertNotNull(bagBack);
        assertSame(back, bagBack.getTopDefinition());
        // getBags is given null rather than a definition type, and one bag is expected.
        assertEquals(1, loaded.getBags(null).size());

        List<IExpressionRef> exprs = def.getLocalExpressions();
        assertEquals(exprs.size(), back.getLocalExpressions().size());
        for (IExpressionRef e : exprs) {
            // findExpression uses the original ID, which only works because expression IDs are
            // kept across the load.
            IExpressionDescription d = e.getDescription(), db = back.findExpression(e.getID()).getDescription();
            assertEquals(d.getName(), db.getName());
            assertEquals(d.getDescription(), db.getDescription());
            assertEquals(d.getDatatype(), db.getDatatype());
            assertEquals(d.getQualification(), db.getQualification());
        }
        assertEquals("Sales & <Returns>", back.findExpression(exprs.get(2).getID()).getDescription().getName());
        assertEquals("R&D \"net\" > 0", back.findExpression(exprs.get(2).getID()).getDescription().getDescription());
        assertEquals("a&b<c>", back.findStyle(style.getID()).getDescription().getKey());

        IDataStructure data = back.getContent().getDataStructure();
        IZoneDesc desc = data.getDataSchema().getZone(0);
        assertEquals(ZoneType.BODY, desc.getType());
        // The zone's second column is Revenue, the second local expression, so the schema still
        // points at the same ID after load.
        assertEquals(exprs.get(1).getID(), desc.getExpression(1).getID());
        IZoneData zone = data.getDataSnapshot().getZone(desc);
        assertEquals(1, data.getDataSnapshot().getZoneCount());
        SnapshotTest.assertRows(zone);
    }

    @Test
    void contentReadsBackItsComponentsFromItsOwnElement() {
        SampleModel model = new SampleModel();
        StringWriter out = new StringWriter();
        XMLWriter writer = new XMLWriter(out);
        ((Content) model.layout.getContent()).serialize(writer);
        writer.flush();
        XMLReader reader = new XMLReader(new StringReader(out.toString()));
        // A new, empty Content for the same layout definition receives the element found by
        // nextTag, with Version 1 and null for the last argument.
        Content back = new Content(model.layout, DefinitionType.LAYOUT);
        // The timeout makes a read that never leaves the element fail the test instead of hanging
        // it.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> back.deserialize(reader, reader.nextTag(Content.tagName), new Version(1), null));
        assertEquals(1, back.getComponents().size());
        assertNotNull(back.getComponent(ComponentQualifier.GENERIC_TABLE));
    }

    @Test
    void documentsOfAnotherSchemaVersionOrCutShortDoNotLoad() {
        String doc = "<so:sharedobject xmlns:so=\"http://sap.com/SharedObjects\" schema_version=\"2\"><so:assemblies/></so:sharedobject>";
        SOException e = assertThrows(SOException.class, () -> SharedObjectsFactory.getInstance().load(new ByteArrayInputStream(doc.getBytes())));
        // A wrong schema version yields the bare message "LoadException".
        assertEquals("LoadException", e.getMessage());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
        SnapshotTest.projection(mgr).complete();
        mgr.save(out);
        // copyOf with half the byte count cuts the document in the middle, so the message only has
        // to start with "LoadException".
        byte[] cut = java.util.Arrays.copyOf(out.toByteArray(), out.size() / 2);
        e = assertThrows(SOException.class, () -> SharedObjectsFactory.getInstance().load(new ByteArrayInputStream(cut)));
        assertTrue(e.getMessage().startsWith("LoadException"), e.getMessage());
    }
}
