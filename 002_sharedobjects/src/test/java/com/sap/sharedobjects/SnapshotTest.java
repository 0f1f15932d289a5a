/*
 * Builds a small projection and checks its data snapshot: zones, rows, refusal of malformed input,
 * and the four saved forms of the snapshot. projection() is shared with SaveLoadTest and returns
 * the builder before complete(), so callers can add more first. assertRows compares a zone with
 * COUNTRIES and REVENUES by index. The last test saves with no options, with JSON, with
 * compression and with both, and expects each result to load back to the same XML as the plain
 * save.
 */
package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.interfaces.*;
import com.sap.sharedobjects.interfaces.enums.*;
import com.sap.sharedobjects.interfaces.projection.*;
import com.sap.sharedobjects.model.serial.IXMLOptions;
import com.sap.sharedobjects.model.serial.XMLOptions;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class SnapshotTest {

    /**
     * Row i pairs COUNTRIES[i] with REVENUES[i]; one country holds XML-special characters and the
     * revenues include a negative and a large value.
     */
    static final String[] COUNTRIES = { "France", "R&D <lab>", "Japan" };
    static final double[] REVENUES = { 12.5, -3, 1e7 };

    /** A projection whose schema has one body zone (country, revenue) and whose snapshot holds one row per country. */
    static IContentBuilder projection(ISharedObjectsManager mgr) {
        IContentBuilder b = mgr.createBuilder(DefinitionType.PROJECTION);
        IDataSchemaBuilder sb = b.createDataSchemaBuilder();
        int axis = sb.addDefaultAxis();
        // Country is added to the default axis and, below, also to that axis's zone, as column 0;
        // Revenue becomes column 1.
        IExpressionRef country = sb.addExpressionToAxis(axis, b.createExpression("Country", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, "where"));
        IZoneDescBuilder zb = sb.getZoneBuilder(axis);
        zb.addExpression(country);
        zb.addExpression(b.createExpression("Revenue", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, "how much"));
        IDataSchema schema = sb.complete();
        b.setDataSchema(schema);

        IDataSnapshotBuilder snb = b.createDataSnapshotBuilder();
        // The zone data builder comes from the completed schema and targets its only zone, so rows
        // must follow that zone's columns.
        IZoneDataBuilder zdb = schema.createZoneDataBuilder(schema.getZone(0));
        for (int i = 0; i < COUNTRIES.length; i++) {
            IZoneDataRowBuilder row = zdb.addRow();
            // Values go in column order, string then number; the refusal test shows the reverse
            // order fails validation.
            row.addValue(b.createStringValue(COUNTRIES[i]));
            row.addValue(b.createNumericValue(REVENUES[i]));
        }
        // addZone returns a non-null result when the rows match the zone.
        assertNotNull(snb.addZone(zdb));
        b.setDataSnapshot(snb.validate());
        return b;
    }

    /**
     * Checks each row three ways: getValue by row and column, the raw double of column 1 (exact
     * comparison, so -3 must read back as -3.0), and getInstanceUsingIndex, whose column 0 must
     * give the same country.
     */
    static void assertRows(IZoneData zone) {
        assertEquals(COUNTRIES.length, zone.getDataRowCount());
        for (int i = 0; i < COUNTRIES.length; i++) {
            assertEquals(COUNTRIES[i], zone.getValue(i, 0).getFormattedValue());
            assertEquals(REVENUES[i], ((IExpressionValueNumeric) zone.getValue(i, 1)).getRawDouble());
            assertEquals(COUNTRIES[i], zone.getInstanceUsingIndex(i).getValueAt(0).getFormattedValue());
        }
    }

    @Test
    void snapshotAnswersItsZonesAndRows() {
        IDefinition def = projection(SharedObjectsFactory.getInstance().create()).complete();

        IDataStructure data = def.getContent().getDataStructure();
        IDataSchema schema = data.getDataSchema();
        assertEquals(1, schema.getZoneCount());
        IZoneDesc desc = schema.getZone(0);
        // Searching with the Revenue expression finds the same zone object that getZone(0)
        // returned.
        assertSame(desc, schema.findZone(desc.getExpression(1)));

        IDataSnapshot snapshot = data.getDataSnapshot();
        assertEquals(1, snapshot.getZoneCount());
        assertRows(snapshot.getZone(desc));
    }

    @Test
    void rowsThatDoNotMatchTheZoneAndEmptySnapshotsAreRefused() {
        ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
        IContentBuilder b = projection(mgr);
        // complete() gives the definition, yet b is still used below to create values.
        IDataSchema schema = b.complete().getContent().getDataStructure().getDataSchema();

        IZoneDataBuilder swapped = schema.createZoneDataBuilder(schema.getZone(0));
        IZoneDataRowBuilder row = swapped.addRow();
        // Numeric first and string second swaps the zone's column types, so validate returns null.
        row.addValue(b.createNumericValue(1));
        row.addValue(b.createStringValue("x"));
        assertNull(swapped.validate());

        IZoneDataBuilder shortRow = schema.createZoneDataBuilder(schema.getZone(0));
        // A row with one value where the zone has two columns is also refused.
        shortRow.addRow().addValue(b.createStringValue("x"));
        assertNull(shortRow.validate());

        IContentBuilder other = mgr.createBuilder(DefinitionType.PROJECTION);
        // A projection builder whose snapshot has no zones validates to null.
        assertNull(other.createDataSnapshotBuilder().validate());
        // A layout builder offers no snapshot builder at all.
        assertNull(mgr.createBuilder(DefinitionType.LAYOUT).createDataSnapshotBuilder());
    }

    @Test
    void snapshotIsWrittenAsJsonOrCompressedWhenAskedAndLoadsBackEqualWithoutOptions() {
        ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
        IDefinition def = projection(mgr).complete();
        // The plain XML of the original model is the reference for every form below.
        String plain = SampleModel.xml(mgr);
        List<String> forms = new ArrayList<>();
        // Four option sets: none, JSON only, compression only, and both.
        String[][] asked = { {}, { IXMLOptions.OPTION_USE_JSON_FOR_DATASNAPSHOTS }, { IXMLOptions.OPTION_COMPRESS_DATASNAPSHOT },
            { IXMLOptions.OPTION_USE_JSON_FOR_DATASNAPSHOTS, IXMLOptions.OPTION_COMPRESS_DATASNAPSHOT } };
        for (String[] names : asked) {
            XMLOptions options = new XMLOptions();
            for (String name : names) options.addOption(name, Boolean.TRUE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mgr.save(out, options);
            forms.add(out.toString(StandardCharsets.UTF_8));
            // Loading takes no options, so the loader has to recognize each saved form by itself.
            ISharedObjectsManager back = SharedObjectsFactory.getInstance().load(new ByteArrayInputStream(out.toByteArray()));
            assertRows(back.getDefinition(def.getID()).getContent().getDataStructure().getDataSnapshot().getZone(0));
            // Whatever form was loaded, writing it again with SampleModel.xml gives the plain XML.
            assertEquals(plain, SampleModel.xml(back));
        }
        assertEquals(plain, forms.get(0));
        // The JSON form holds rows as objects with a "values" list, each value under "v".
        assertTrue(forms.get(1).contains("\"rows\":[{\"values\":[{\"v\":\"France\"}"), forms.get(1));
        // All four saved texts differ from each other.
        assertEquals(4, new HashSet<>(forms).size());
        // Neither compressed form contains the country text.
        assertFalse(forms.get(2).contains("France") || forms.get(3).contains("France"));
    }
}
