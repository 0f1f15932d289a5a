/*
 * Tests the CVOM chart component: building from an XML chart description with bindings, save and
 * load, filling the chart engine's data adapters from a bag, a chart that cannot be drawn, edits
 * through the updater, and bindings with and without a title. mgr is an instance field that
 * reload() replaces with the loaded manager, so everything after reload() in a test uses the new
 * one. buildChart() reads the description field, which a test may change before calling it, and
 * builds a layout whose chart creates its own projection. Bindings are matched to the
 * description's dimensions and measures by id.
 */
package com.sap.sharedobjects.component.cvom.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.businessobjects.visualization.dataexchange.data.DataAdapter;
import com.businessobjects.visualization.dataexchange.data.DimensionLabelsAdapter;
import com.sap.sharedobjects.SharedObjectsFactory;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.cvom.ICVOMChart;
import com.sap.sharedobjects.component.cvom.ICVOMChartBuilder;
import com.sap.sharedobjects.component.cvom.ICVOMChartUpdater;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IContentUpdater;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaBuilder;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshotBuilder;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.interfaces.projection.IExpressionValueNumeric;
import com.sap.sharedobjects.interfaces.projection.IZoneData;
import com.sap.sharedobjects.interfaces.projection.IZoneDataBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDataRowBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.interfaces.projection.IZoneDescBuilder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import org.junit.jupiter.api.Test;

class CVOMChartTest
{
  /**
   * One axis with dimension id 0 holding two labels, one group with measure id 1 holding two
   * values, and a 40 by 30 size.
   */
  static final String DESCRIPTION = "<chart type=\"bar\" width=\"40\" height=\"30\">"
      + "<axis><dimension id=\"0\" title=\"Country\"><label>France</label><label>Germany</label></dimension></axis>"
      + "<group><measure id=\"1\" title=\"Revenue\"><value>12.5</value><value>30</value></measure></group></chart>";

  ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
  /**
   * Each test instance gets its own copy; aChartThatCannotBeDrawnGivesNoImage changes it before
   * buildChart runs.
   */
  String description = DESCRIPTION;

  ICVOMChart buildChart()
  {
    IContentBuilder layout = mgr.createBuilder(DefinitionType.LAYOUT);
    ICVOMChartBuilder builder = (ICVOMChartBuilder) layout.createComponent(ComponentQualifier.CVOM_CHART);
    builder.setDescription(description);
    // After this call the manager holds a projection whose snapshot carries the description's
    // labels and values, which buildsChartFromDescription reads back.
    builder.createProjection();
    IExpressionRef country = layout.createExpression(layout.createExpression("Country", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, null));
    IExpressionRef revenue = layout.createExpression(layout.createExpression("Revenue", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, null));
    // The binding ids "0" and "1" match the id attributes of the dimension and the measure in the
    // description.
    builder.setBindings(List.of(new CVOMBinding("0", country), new CVOMBinding("1", revenue)));
    builder.setSize(40, 30);
    // The chart comes from the component builder; the layout is completed afterwards, and its
    // non-null result is checked.
    ICVOMChart chart = (ICVOMChart) builder.complete();
    IDefinition def = layout.complete();
    assertNotNull(def);
    return chart;
  }

  @Test
  void buildsChartFromDescription()
  {
    ICVOMChart chart = buildChart();
    assertEquals(1, chart.getAxisCount());
    assertEquals(1, chart.getMeasureGroupCount());
    // Two containers: the single dimension and the single measure.
    assertEquals(2, chart.getDataContainerCount());
    assertEquals("0", chart.getAxisDataZones(0).get(0).getID());
    assertEquals("1", chart.getMeasureDataZones(0).get(0).getID());
    assertEquals("1", chart.getDataContainerInfo(1).getID());
    // The chart's schema has one zone per binding.
    assertEquals(2, chart.getSchema().getZoneCount());
    IDataSnapshot snap = mgr.getDefinitions(DefinitionType.PROJECTION).iterator().next().getContent().getDataStructure().getDataSnapshot();
    IZoneData rows = snap.getZone(0);
    // Zone 0 holds the labels, so row 1 is Germany; zone 1 holds the measure, whose row 1 is 30.
    assertEquals("Germany", rows.getValue(1, 0).getFormattedValue());
    assertEquals(30.0, ((IExpressionValueNumeric) snap.getZone(1).getValue(1, 0)).getRawDouble());
  }

  ICVOMChart reload()
  {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    mgr.save(os);
    // Replaces the field, so the caller's later calls on mgr reach the loaded manager.
    mgr = SharedObjectsFactory.getInstance().load(new ByteArrayInputStream(os.toByteArray()));
    // Only one layout definition is ever built, so the first is the chart's.
    IDefinition def = mgr.getDefinitions(DefinitionType.LAYOUT).iterator().next();
    return (ICVOMChart) def.getContent().getComponent(ComponentQualifier.CVOM_CHART);
  }

  @Test
  void savesAndLoadsAnEqualChart()
  {
    ICVOMChart chart = buildChart();
    ICVOMChart loaded = reload();
    // The chart's serial form is compared as text, and it still carries the measure title.
    assertEquals(chart.getSerialForm(), loaded.getSerialForm());
    assertTrue(loaded.getSerialForm().contains("title=\"Revenue\""));
    assertEquals(40, loaded.getWidth());
    assertEquals(30, loaded.getHeight());
    assertEquals(2, loaded.getDataContainerCount());
    for (int i = 0; i < 2; i++)
    {
      assertEquals(chart.getBindings().get(i).getID(), loaded.getBindings().get(i).getID());
      // Loaded bindings are compared by id and by the GID of their expression, since the objects
      // differ.
      assertEquals(chart.getBindings().get(i).getDataExpression().getGID(), loaded.getBindings().get(i).getDataExpression().getGID());
    }
    IDataSchema schema = chart.getSchema(), schema2 = loaded.getSchema();
    assertEquals(schema.getAxisCount(), schema2.getAxisCount());
    assertEquals(schema.getZoneCount(), schema2.getZoneCount());
    for (int z = 0; z < schema.getZoneCount(); z++)
    {
      assertEquals(schema.getZone(z).getType(), schema2.getZone(z).getType());
      assertEquals(schema.getZone(z).getExpression(0).getGID(), schema2.getZone(z).getExpression(0).getGID());
      // Each zone must keep its type, its first expression and its source zone, compared by GID.
      assertEquals(schema.getZone(z).getSourceZone().getGID(), schema2.getZone(z).getSourceZone().getGID());
    }
  }

  @Test
  void fillsTheEngineWithTheBagsData() throws Exception
  {
    buildChart();
    ICVOMChart chart = reload();
    IBag bag = mgr.getBags(DefinitionType.LAYOUT).iterator().next();
    // Taken from the chart before any bag is applied, so its data is still null.
    DimensionLabelsAdapter country = chart.getGraphicInstance().getDataAdapter().getDataset().getAxisList()[0].getDimensionLabelsList()[0];
    assertNull(country.getData());
    // Applying the bag fills the same label adapter read earlier, so country.getData() is set
    // after this call.
    DataAdapter data = chart.getGraphicInstanceWithData(bag).getDataAdapter();
    assertArrayEquals(new String[] { "France", "Germany" }, (String[]) country.getData().getValues());
    // The dimension title is the bound expression's name with an SO_ prefix.
    assertEquals("SO_Country", country.getTitle());
    // The measure container is found by its description id "1" and holds the values as a double
    // array.
    assertArrayEquals(new double[] { 12.5, 30 }, (double[]) data.getDataContainerAdapterById("1").getData().getValues());
    assertNotNull(chart.getChartImage(bag));
  }

  @Test
  void aChartThatCannotBeDrawnGivesNoImage()
  {
    // A width of 0 makes getChartImage return null instead of an image.
    description = DESCRIPTION.replace("width=\"40\"", "width=\"0\"");
    assertNull(buildChart().getChartImage(mgr.getBags(DefinitionType.LAYOUT).iterator().next()));
  }

  @Test
  void editsTheChartThroughItsUpdater()
  {
    ICVOMChart chart = buildChart();
    IDefinition def = mgr.getDefinitions(DefinitionType.LAYOUT).iterator().next();
    IContentUpdater updater = mgr.createUpdater(mgr.getBags(DefinitionType.LAYOUT).iterator().next(), def);
    ICVOMChartUpdater chartUpdater = updater.createCVOMChartUpdater();
    IExpressionRef city = updater.createExpression(updater.createExpression("City", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, null));
    IExpressionRef margin = updater.createExpression(updater.createExpression("Margin", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, null));
    // Both add calls get null as their first argument; the new containers are numbered after the
    // existing 0 and 1, giving 2 for the dimension and 3 for the measure.
    chartUpdater.addBindingAsDimention(null, city);
    chartUpdater.addBindingAsMeasure(null, margin);
    updater.complete();
    // The count is read on the chart built earlier, so completing the updater changes that live
    // component.
    assertEquals(4, chart.getDataContainerCount());
    assertEquals("2", chart.getAxisDataZones(0).get(1).getID());
    // Before any reload the binding holds the very reference the updater created.
    assertSame(city, chart.getAxisDataZones(0).get(1).getDataExpression());
    assertEquals("3", chart.getMeasureDataZones(0).get(1).getID());
    ICVOMChart loaded = reload();
    assertEquals(1, loaded.getAxisCount());
    assertEquals(4, loaded.getDataContainerCount());
    // After reload only the GID can be compared, since the expression objects are new.
    assertEquals(margin.getGID(), loaded.getMeasureDataZones(0).get(1).getDataExpression().getGID());
  }

  @Test
  void feedsBindingsWithAndWithoutATitle()
  {
    // A separate projection with Year, Revenue and Cost and two rows: FY0, 10, 0 and FY1, 11, 1.
    IContentBuilder proj = mgr.createBuilder(DefinitionType.PROJECTION);
    IDataSchemaBuilder sb = proj.createDataSchemaBuilder();
    IZoneDescBuilder zb = sb.createZoneBuilder();
    zb.setType(ZoneType.BODY);
    IExpressionRef year = zb.addExpression(proj.createExpression("Year", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, null));
    IExpressionRef revenue = zb.addExpression(proj.createExpression("Revenue", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, null));
    IExpressionRef cost = zb.addExpression(proj.createExpression("Cost", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, null));
    IZoneDesc zone = sb.addZone(zb);
    IDataSchema schema = sb.complete();
    proj.setDataSchema(schema);
    IZoneDataBuilder zdb = schema.createZoneDataBuilder(zone);
    for (int i = 0; i < 2; i++)
    {
      IZoneDataRowBuilder row = zdb.addRow();
      row.addValue(proj.createStringValue("FY" + i));
      row.addValue(proj.createNumericValue(10 + i));
      row.addValue(proj.createNumericValue(i));
    }
    IDataSnapshotBuilder db = proj.createDataSnapshotBuilder();
    db.addZone(zdb);
    proj.setDataSnapshot(db.validate());
    proj.complete();

    IContentBuilder layout = mgr.createBuilder(DefinitionType.LAYOUT);
    ICVOMChartBuilder builder = (ICVOMChartBuilder) layout.createComponent(ComponentQualifier.CVOM_CHART);
    // No axis and two measures with no values; the bag's data supplies the values.
    builder.setDescription("<chart type=\"bar\"><group><measure id=\"1\" title=\"Revenue\"/><measure id=\"2\" title=\"Cost\"/></group></chart>");
    // Cost is bound alone; Revenue is bound together with Year as a third argument.
    builder.setBindings(List.of(new CVOMBinding("2", cost), new CVOMBinding("1", revenue, year)));
    ICVOMChart chart = (ICVOMChart) builder.complete();
    IBag bag = mgr.getBagFromTopDefinition(layout.complete().getID());

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Measure 1 is titled FY0, the first Year value, and holds 10 and 11; measure 2, bound without
    // Year, keeps the title Cost and holds 0 and 1.
    chart.getGraphicInstanceWithData(bag).serialize(out, true);
    assertTrue(out.toString().contains("id=\"1\" max=\"0.0\" min=\"0.0\" title=\"FY0\"><value>10.0</value><value>11.0</value>"), out.toString());
    assertTrue(out.toString().contains("id=\"2\" max=\"0.0\" min=\"0.0\" title=\"Cost\"><value>0.0</value><value>1.0</value>"), out.toString());
  }
}
