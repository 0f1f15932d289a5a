/*
 * Builds each registered core component, plus a connection and a chart, saves and reloads the
 * manager, and checks that each comes back as an equal but separate object. Equality is judged by
 * comparing the XML each component's serializer writes. Two tests rename a component's type in the
 * saved text to one the registry does not know. They load and save it through that unknown type,
 * rename it back, and expect the full body to return. The last checks concern the component
 * registry: a second registration of a class, a class without the required static field, and an
 * unknown qualifier.
 */
package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.cvom.ICVOMChart;
import com.sap.sharedobjects.component.cvom.ICVOMChartBuilder;
import com.sap.sharedobjects.component.cvom.impl.CVOMBinding;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.generic.*;
import com.sap.sharedobjects.component.generic.impl.Coord;
import com.sap.sharedobjects.component.generic.impl.ECoordFrom;
import com.sap.sharedobjects.component.transformation.IGenericTransformation;
import com.sap.sharedobjects.component.transformation.IGenericTransformationBuilder;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.interfaces.*;
import com.sap.sharedobjects.interfaces.enums.*;
import com.sap.sharedobjects.interfaces.metadata.IConnectionContent;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.EConditionOperator;
import com.sap.sharedobjects.interfaces.projection.filter.ERankingType;
import com.sap.sharedobjects.interfaces.projection.filter.IFilter;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterCondition;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterConditionBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.IRanking;
import com.sap.sharedobjects.interfaces.projection.filter.SOValue;
import com.sap.sharedobjects.interfaces.projection.filter.impl.Filter;
import com.sap.sharedobjects.model.serial.XMLWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.List;
import org.junit.jupiter.api.Test;

class ComponentRoundTripTest {

    /**
     * One shared factory is used by every test; its component registry is global, so registrations
     * persist across tests.
     */
    static final SharedObjectsFactory FACTORY = SharedObjectsFactory.getInstance();

    /**
     * Renders a component through its own serializer into a string, giving a comparable form for
     * objects that are not the same instance.
     */
    static String xml(Object component) {
        StringWriter out = new StringWriter();
        XMLWriter writer = new XMLWriter(out);
        ((IComponent) component).getSerializer().serialize(writer);
        writer.flush();
        return out.toString();
    }

    /**
     * Fetches the component from both the original definition and the reloaded manager by the same
     * definition ID. It requires both to exist, to be distinct objects and to serialize to
     * identical XML, then returns the reloaded one typed as `iface`.
     */
    static <T> T reloaded(ISharedObjectsManager loaded, IDefinition def, Class<T> iface) {
        Object component = loaded.getDefinition(def.getID()).getContent().queryInterface(iface);
        Object built = def.getContent().queryInterface(iface);
        assertNotNull(built);
        assertNotNull(component);
        assertNotSame(built, component);
        assertEquals(xml(built), xml(component));
        return iface.cast(component);
    }

    @Test
    void coreComponentsAreRegisteredAtStartAndComeBackEqualFromXml() {
        // Each row holds a qualifier, the interface it must map to and the definition type it
        // belongs to. The loop checks the lookup in both directions.
        Object[][] registered = {
            { ComponentQualifier.GENERIC_TABLE, IGenericTable.class, DefinitionType.LAYOUT },
            { ComponentQualifier.GENERIC_CELL, IGenericFreeCell.class, DefinitionType.LAYOUT },
            { ComponentQualifier.GENERIC_DISPLAY, IGenericDisplay.class, DefinitionType.DISPLAY },
            { ComponentQualifier.GENERIC_TRANSFORM, IGenericTransformation.class, DefinitionType.PROJECTION } };
        for (Object[] r : registered) {
            assertEquals(r[1], FACTORY.getProperties((IQualifier) r[0]).getInterface());
            assertEquals(r[2], FACTORY.getProperties((IQualifier) r[0]).getDefinitionType());
            assertSame(r[0], FACTORY.getQualifier((Class<?>) r[1]));
        }
        ISharedObjectsManager mgr = FACTORY.create();

        // projection: a ranking on revenue per country
        IContentBuilder pb = mgr.createBuilder(DefinitionType.PROJECTION);
        // The inner call creates the expression description and the outer call creates a reference
        // to it, which is what components bind to.
        IExpressionRef country = pb.createExpression(pb.createExpression("Country", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, null));
        IExpressionRef revenue = pb.createExpression(pb.createExpression("Revenue", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, null));
        IGenericTransformationBuilder trb = (IGenericTransformationBuilder) pb.createComponent(ComponentQualifier.GENERIC_TRANSFORM);
        // The ranking is on revenue with a top of 3 and country as its explicit context. These are
        // the values checked after reload.
        trb.addTransform(pb.createDataSchemaBuilder().createRanking(revenue, ERankingType.PERCENTAGE, 3, 1, List.of(country)));
        trb.complete();
        IDefinition projection = pb.complete();

        // table: a body zone of width 3 where the middle cell of the first row spans two rows
        IContentBuilder tb = mgr.createBuilder(DefinitionType.LAYOUT);
        IGenericTableBuilder table = (IGenericTableBuilder) tb.createComponent(ComponentQualifier.GENERIC_TABLE);
        table.setStyle(tb.createStyle("grid"));
        ILayoutZoneBuilder zone = table.createZoneBuilder();
        zone.setType(LayoutZoneType.BODY);
        zone.setMinCoords(2, 4);
        ILayoutRowBuilder row = zone.createRow();
        row.setStyle(tb.createStyle("odd"));
        row.createCell().setExpression(country);
        ILayoutCellBuilder tall = row.createCell();
        tall.setExpression(revenue);
        // Spanning two rows makes this cell occupy column 1 of the second row as well. The second
        // row's two cells are therefore placed at columns 0 and 2.
        tall.setRowSpan(2);
        tall.setContentType(ContentType.HTML);
        // A string argument makes a constant-text cell, read back later through its value
        // accessor.
        row.createCell().setExpression("Note");
        row = zone.createRow();
        row.createCell().setExpression("left");
        row.createCell().setExpression("right");
        table.complete();
        IDefinition layout = tb.complete();

        // free cell: a constant label
        IContentBuilder cb = mgr.createBuilder(DefinitionType.LAYOUT);
        IGenericFreeCellBuilder cell = (IGenericFreeCellBuilder) cb.createComponent(ComponentQualifier.GENERIC_CELL);
        // The text carries '&', '<' and '>' so the round trip exercises escaping.
        cell.setExpression("Total for R&D <all>");
        cell.setStyle(cb.createStyle("title"));
        cell.setContentType(ContentType.URL);
        cell.complete();
        IDefinition freeCell = cb.complete();

        // display: the table at a fixed place, the cell right of it
        IContentBuilder db = mgr.createBuilder(DefinitionType.DISPLAY);
        IGenericDisplayBuilder display = (IGenericDisplayBuilder) db.createComponent(ComponentQualifier.GENERIC_DISPLAY);
        IDisplayItemBuilder item = display.createItemBuilder();
        // A display item refers to a layout by the ID of that layout's bag, not by the definition.
        item.setLayout(mgr.getBagFromTopDefinition(layout.getID()));
        item.setCoords(10, 20);
        item = display.createItemBuilder();
        item.setLayout(mgr.getBagFromTopDefinition(freeCell.getID()));
        item.setCoords(new Coord(0, ECoordFrom.RIGHT, 5), new Coord(0, ECoordFrom.TOP, 0));
        display.complete();
        IDefinition displayDef = db.complete();

        ISharedObjectsManager loaded = SampleModel.reload(mgr);

        IRanking ranking = (IRanking) reloaded(loaded, projection, IGenericTransformation.class).getFunction(0);
        assertEquals(revenue.getID(), ranking.getExpression().getID());
        // After reload the objects differ, so ranking expression and context are compared by ID.
        assertEquals(List.of(country.getID()), List.of(ranking.getExplicitContext().get(0).getID()));
        assertEquals(3, ranking.getTop());

        ILayoutZone z = reloaded(loaded, layout, IGenericTable.class).getZone(0);
        assertEquals(3, z.getZoneWidth());
        assertEquals(2, z.getZoneHeight());
        // Expected {column, row} per cell in row order. The spanning cell leaves no cell at {1,
        // 1}, so row 1's cells land at columns 0 and 2.
        int[][] places = { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 0, 1 }, { 2, 1 } };
        int i = 0;
        // `i++` runs before the message string is built, so the message numbers cells from 1.
        for (int r = 0; r < z.getRowCount(); r++)
            for (ILayoutCell c : z.getRow(r).getCells())
                assertArrayEquals(places[i++], new int[] { c.getCol(), c.getRow() }, "cell " + i);
        // `getCell(1)` indexes the row's cell list, not the column. In row 1 it is the "right"
        // cell, which sits in column 2.
        assertEquals("right", z.getRow(1).getCell(1).getExpressionDescription().createValueAccessor().getInstance(0).getFormattedValue());

        ILayoutCell label = reloaded(loaded, freeCell, IGenericFreeCell.class).getLayoutCell();
        assertEquals("Total for R&D <all>", label.getExpressionDescription().createValueAccessor().getInstance(0).getFormattedValue());
        assertEquals("title", label.getStyle().getDescription().getKey());

        IGenericDisplay d = reloaded(loaded, displayDef, IGenericDisplay.class);
        // The item stores the bag ID, so it is compared with the ID of the free cell's bag in the
        // loaded manager.
        assertEquals(loaded.getBagFromTopDefinition(freeCell.getID()).getID(), d.getItem(1).getLayoutBag());
        assertEquals(ECoordFrom.RIGHT, d.getItem(1).getXCoord().getFrom());
    }

    @Test
    void connectionKeepsItsComponentTypeThroughSaveAndLoad() {
        ISharedObjectsManager mgr = FACTORY.create();
        // The connection is built from a generic cell component. Its type string is that
        // component's type name, and both the description and the reference must report it, before
        // and after reload.
        IContentBuilder b = mgr.createBuilder(DefinitionType.CONNECTION);
        IGenericFreeCellBuilder cell = (IGenericFreeCellBuilder) b.createComponent(ComponentQualifier.GENERIC_CELL);
        cell.setExpression("source");
        IConnectionDescription desc = b.createConnection((Component) cell.complete());
        IConnectionRef ref = b.createConnection(desc);
        IDefinition def = b.complete();
        assertEquals("Generic_Cell", desc.getConnectionType());
        assertEquals("Generic_Cell", ref.getConnectionType());

        IConnectionContent back = (IConnectionContent) SampleModel.reload(mgr).getDefinition(def.getID()).getContent().queryInterface(IConnectionContent.class);
        assertEquals("Generic_Cell", back.getConnection().getConnectionType());
    }

    @Test
    void textAndAttributesWithMarkupCharactersComeBackEqualAlsoThroughAnUnknownType() throws Exception {
        ISharedObjectsManager mgr = FACTORY.create();
        IContentBuilder pb = mgr.createBuilder(DefinitionType.PROJECTION);
        IDataSchemaBuilder sb = pb.createDataSchemaBuilder();
        // An in-list condition on Part. One value has two parts and one has a single part, and
        // both carry markup characters.
        IFilterConditionBuilder parts = sb.createFilterCondition(pb.createExpression(pb.createExpression("Part", ExpressionDatatype.STRING,
            ExpressionQualification.DIMENSION, null)), EConditionOperator.INLIST);
        parts.addValue(new SOValue("Nuts & Washers", "<M8>"));
        parts.addValue(new SOValue("Size > 10 \"big\""));
        IGenericTransformationBuilder trb = (IGenericTransformationBuilder) pb.createComponent(ComponentQualifier.GENERIC_TRANSFORM);
        trb.addTransform(new Filter(parts.complete()));
        trb.complete();
        IDefinition projection = pb.complete();
        IContentBuilder lb = mgr.createBuilder(DefinitionType.LAYOUT);
        ICVOMChartBuilder chart = (ICVOMChartBuilder) lb.createComponent(ComponentQualifier.CVOM_CHART);
        // The chart description already holds escaped entities inside attributes, while the
        // binding ID below is raw. Both must survive without being escaped twice or unescaped.
        chart.setDescription("<chart type=\"bar\"><group><measure id=\"P&amp;L &lt;1&gt;\" title=\"Margin\"><value>1</value></measure></group></chart>");
        chart.setBindings(List.of(new CVOMBinding("P&L <1>", lb.createExpression(lb.createExpression("Margin", ExpressionDatatype.NUMERIC,
            ExpressionQualification.MEASURE, null)))));
        chart.complete();
        IDefinition layout = lb.complete();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mgr.save(out);
        // Replacing the type attribute turns every generic transform into a type the registry does
        // not know. Loading and saving must still carry its body unchanged.
        String unknown = out.toString("UTF-8").replace("type=\"Generic_Transform\"", "type=\"Other_Transform\"");
        out.reset();
        FACTORY.load(new ByteArrayInputStream(unknown.getBytes("UTF-8"))).save(out);
        // Renaming back lets the reload parse the transform again, so any content lost while it
        // was unknown would show in the assertions below.
        String known = out.toString("UTF-8").replace("type=\"Other_Transform\"", "type=\"Generic_Transform\"");
        ISharedObjectsManager back = FACTORY.load(new ByteArrayInputStream(known.getBytes("UTF-8")));

        IFilterCondition c = (IFilterCondition) ((IFilter) reloaded(back, projection, IGenericTransformation.class).getFunction(0)).getRoot();
        // The single-part value shows "null" as its second part in the expected captions.
        assertEquals("Nuts & Washers/<M8> Size > 10 \"big\"/null ", TransformationTest.captions(c));
        assertEquals("P&L <1>", reloaded(back, layout, ICVOMChart.class).getBindings().get(0).getID());
    }

    @Test
    void registryRefusesBadClassesAndKeepsTheFirstRegistration() {
        ComponentProperties table = FACTORY.getProperties(ComponentQualifier.GENERIC_TABLE);
        // Registering an already registered component class must keep the first properties object,
        // as the `assertSame` below checks.
        FACTORY.addComponent(com.sap.sharedobjects.component.generic.impl.GenericTable.class);
        assertSame(table, FACTORY.getProperties(ComponentQualifier.GENERIC_TABLE));
        // A class without the static `m_properties` field is refused with an exception naming the
        // missing field.
        SOException e = assertThrows(SOException.class, () -> FACTORY.addComponent(String.class));
        assertTrue(e.getMessage().startsWith("InternalException:Missing static field m_properties"), e.getMessage());
        IContentBuilder b = FACTORY.create().createBuilder(DefinitionType.LAYOUT);
        // Asking for a component by the UNKNOWN qualifier gives null instead of a builder.
        assertNull(b.createComponent(ComponentQualifier.UNKNOWN));
    }

    @Test
    void componentOfAnUnknownTypeKeepsItsBodyThroughLoadAndSave() throws Exception {
        ISharedObjectsManager mgr = FACTORY.create();
        IContentBuilder cb = mgr.createBuilder(DefinitionType.LAYOUT);
        IGenericFreeCellBuilder cell = (IGenericFreeCellBuilder) cb.createComponent(ComponentQualifier.GENERIC_CELL);
        cell.setExpression("label");
        cell.setContentType(ContentType.HTML);
        cell.complete();
        IDefinition def = cb.complete();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mgr.save(out);
        // Renaming the type makes the loaded content unable to provide the generic cell interface,
        // which is why the query below returns null.
        String unknown = out.toString("UTF-8").replace("type=\"Generic_Cell\"", "type=\"Other_Cell\"");
        ISharedObjectsManager loaded = FACTORY.load(new ByteArrayInputStream(unknown.getBytes("UTF-8")));
        assertNull(loaded.getDefinition(def.getID()).getContent().queryInterface(IGenericFreeCell.class));

        out.reset();
        loaded.save(out);
        // After the unknown-type save and the rename back, the HTML content type must still be
        // present. That shows the body was written out as it was read.
        String known = out.toString("UTF-8").replace("type=\"Other_Cell\"", "type=\"Generic_Cell\"");
        ISharedObjectsManager back = FACTORY.load(new ByteArrayInputStream(known.getBytes("UTF-8")));
        assertEquals(ContentType.HTML, reloaded(back, def, IGenericFreeCell.class).getLayoutCell().getContentType());
    }
}
