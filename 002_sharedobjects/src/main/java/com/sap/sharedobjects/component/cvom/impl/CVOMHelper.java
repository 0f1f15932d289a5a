/*
 * Connects a CVOM graphic instance to the shared-object content model in both directions. A chart
 * is rebuilt from its serialized form by a visualization client with format factories and a
 * geometries service registered. createSchema walks the instance's dataset descriptor to build
 * zone-based schemas for a layout builder and, optionally, a projection builder, then exports the
 * chart's current values into the projection. The importData overloads go the other way, filling
 * the chart's data containers from a bag, either by zone position or through bindings resolved by
 * expression GID. Zones are addressed by position: axis zones come first in axis order, then one
 * body zone per value group, and createSchema, exportData and the position-based importData all
 * depend on that shared order.
 */
package com.sap.sharedobjects.component.cvom.impl;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.GraphicInstanceFactory;
import com.businessobjects.visualization.VisualizationClient;
import com.businessobjects.visualization.VisualizationEngine;
import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.common.DataType;
import com.businessobjects.visualization.dataexchange.data.AnalysisAxisAdapter;
import com.businessobjects.visualization.dataexchange.data.Data;
import com.businessobjects.visualization.dataexchange.data.DataAdapter;
import com.businessobjects.visualization.dataexchange.data.DataContainerAdapter;
import com.businessobjects.visualization.dataexchange.data.DimensionLabelsAdapter;
import com.businessobjects.visualization.dataexchange.data.MeasureValuesAdapter;
import com.businessobjects.visualization.dataexchange.data.MeasureValuesGroupAdapter;
import com.businessobjects.visualization.dataexchange.data.impl.DoubleValueData;
import com.businessobjects.visualization.dataexchange.data.impl.StringLabelData;
import com.businessobjects.visualization.dataexchange.definition.AnalysisAxis;
import com.businessobjects.visualization.dataexchange.definition.DataContainer;
import com.businessobjects.visualization.dataexchange.definition.DataDescriptor;
import com.businessobjects.visualization.dataexchange.definition.DatasetDescriptor;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;
import com.businessobjects.visualization.dataexchange.definition.MeasureValuesGroup;
import com.businessobjects.visualization.fmtlibbridge.BoI18nFormatFactory;
import com.sap.geo.cvom.commons.GeometriesServiceHelper;
import com.sap.geo.model.features.AdminFeature;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.repository.GeoRepository;
import com.sap.geo.repository.RepositoriesManager;
import com.sap.geo.repository.geometries.GeometriesRepository;
import com.sap.geo.repository.names.NamesRepository;
import com.sap.geo.services.geometries.GeometriesService;
import com.sap.geo.services.geometries.GeometriesServiceFactory;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IValueAccessor;
import com.sap.sharedobjects.interfaces.enums.AxisType;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaBuilder;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshotBuilder;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IZoneDataBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDataRowBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.interfaces.projection.IZoneDescBuilder;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has no fields; every method is static and works only on the GraphicInstance, builders and bag
 * passed to it.
 */
public class CVOMHelper {

	/**
	 * Rebuilds the dataset descriptor so each dimension and measure container carries the client
	 * properties of the list entry with the same id. Containers without a match get null client
	 * info. Axes and value groups keep their order and grouping. Any throwable is printed and
	 * swallowed.
	 */
	protected static void setClientInfos(GraphicInstance gi,
			List<CVOMClientProperties> list) {
		try {
			DataDescriptor dataDesc = gi.getDataDescriptor();
			DatasetDescriptor old_datasetDesc = dataDesc.getDatasetDescriptor();
			// A fresh descriptor is assembled and only swapped in at the end, so a failure partway
			// through leaves the instance's original descriptor in place.
			DatasetDescriptor new_datasetDesc = new DatasetDescriptor();

			ArrayList<AnalysisAxis> axes = old_datasetDesc.getAxes();
			for (AnalysisAxis axis : axes) {
				ArrayList<DimensionLabels> dimLabels = axis.getDimensionLabels();
				AnalysisAxis new_axis = new AnalysisAxis();
				for (DimensionLabels dimLabel : dimLabels) {
					Map<String, String> props = getProperties(dimLabel.getId(),
							list);
					DimensionLabels aLabel = (DimensionLabels) createDataContainer(
							dimLabel, props);
					new_axis.addDimensionLabels(aLabel);
				}
				new_datasetDesc.addAxis(new_axis);
			}

			ArrayList<MeasureValuesGroup> measures = old_datasetDesc
					.getValueGroups();
			for (MeasureValuesGroup measure : measures) {
				ArrayList<MeasureValues> values = measure.getMeasureValues();
				MeasureValuesGroup new_valueGroup = new MeasureValuesGroup();
				for (MeasureValues value : values) {
					Map<String, String> props = getProperties(value.getId(),
							list);
					MeasureValues container = (MeasureValues) createDataContainer(
							value, props);
					new_valueGroup.addMeasureValues(container);
				}
				new_datasetDesc.addValueGroup(new_valueGroup);
			}

			dataDesc.setDatasetDescriptor(new_datasetDesc);
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	/**
	 * Linear search by container id. On duplicate ids the first entry wins. A null list or no
	 * match returns null, which createDataContainer turns into a container without client info.
	 */
	private static Map<String, String> getProperties(String dcID,
			List<CVOMClientProperties> list) {
		if (list != null) {
			for (CVOMClientProperties item : list) {
				if (item.getID().equals(dcID)) {
					return item.getProperties();
				}
			}
		}
		return null;
	}

	/**
	 * Copies a container with new client info, keeping its id so later lookups by id still work. A
	 * MeasureValues keeps its format, aggregable flag and min and max scale. Anything else is cast
	 * to DimensionLabels and keeps its format, data type and data structure.
	 */
	private static DataContainer createDataContainer(DataContainer source,
			Map<String, String> props) {
		DataContainer dc = null;
		String uid = source.getId();
		ClientInfoHolder cih = props == null ? null
				: new ClientInfoHolder(props);

		if (source instanceof MeasureValues) {
			MeasureValues m = (MeasureValues) source;
			dc = new MeasureValues(uid, cih, source.getFormat(),
					m.isAggregable(), m.getMinScale(), m.getMaxScale());
		} else {
			DimensionLabels dim = (DimensionLabels) source;
			dc = new DimensionLabels(uid, cih, source.getFormat(),
					dim.getDataType(), dim.getDataStructure());
		}
		return dc;
	}

	/**
	 * Decodes the serialized string as UTF-8 bytes and lets the factory of a newly configured
	 * client parse them. The format factory and geometries service are registered before the
	 * factory is requested, so the instance is created with them in place.
	 */
	protected static GraphicInstance getGraphicInstance(String serialForm) {
		// Create as many as necessary Visualization client for managing as
		// many Graphic Instance as needed
		VisualizationClient visuClient = new VisualizationClient(VisualizationEngine.getInstance());

		// In order to localize and formate localy the visualization, we must
		// register the data formatters and localizers
		visuClient.addFormatFactory(new BoI18nFormatFactory());

		// The geometries service is registered on this client only, so each instance built here
		// gets its own registration.
		initializeFakeRepositoryGeometries(visuClient);

		// In order to get a Graphic Instance we must ask for the Graphic
		// Instance factory
		GraphicInstanceFactory giFactory = visuClient.getGraphicInstanceFactory();

		try {
			byte[] data = serialForm.getBytes("UTF-8");
			ByteArrayInputStream istream = new ByteArrayInputStream(data);

			return giFactory.getGraphicInstance(istream);
		} catch (UnsupportedEncodingException e) {
			throw SOException.make(SharedObjectMessageKeys.InternalException, e);
		}
	}

	/**
	 * Registers a geometries service on the client. The service is backed by one repository named
	 * "REBEAN_REPO", which has one hierarchy "CUSTOM_HIERARCHY" over a single COUNTRY level, an
	 * empty feature array and a names repository built from CVOMGeoFakeCustomIndexableByName.
	 */
	public static void initializeFakeRepositoryGeometries(VisualizationClient visuClient) {
		GeoRepository geoRepository = null;

		// Create a local hierarchy to where is map the tree
		List<GeoAdminLevel> levels = Collections.singletonList(GeoAdminLevel.COUNTRY);
		// The same single-level list is passed to both the hierarchy and the repository below.
		GeoHierarchy geoHierarchy = new GeoHierarchy("CUSTOM_HIERARCHY", levels);
		List<GeoHierarchy> hierarchies = Collections
				.singletonList(geoHierarchy);

		// Empty feature set for the placeholder repository
		AdminFeature[] citiesArray = new AdminFeature[0];

		// The geometries repository is built over zero admin features.
		GeometriesRepository geometriesRepository = new CVOMGeoCustomRepository(citiesArray);

		// Placeholder names repository
		NamesRepository namesRepository = new NamesRepository(new CVOMGeoFakeCustomIndexableByName());

		geoRepository = new GeoRepository("REBEAN_REPO", geometriesRepository,
				namesRepository, levels, hierarchies);

		// Create the Repositories Manager
		RepositoriesManager manager = new RepositoriesManager(new GeoRepository[] { geoRepository });

		// Create the geometries service and register it on the client
		GeometriesService featureService = GeometriesServiceFactory
				.fromRepositoriesManager(manager);

		GeometriesServiceHelper.register(featureService, visuClient);

	}

	/**
	 * Each descriptor axis becomes an axis plus an attached zone, and each of its dimensions
	 * becomes a DIMENSION expression. Each value group becomes a BODY zone with NUMERIC MEASURE
	 * expressions. Given a projection factory, a parallel projection schema gets matching axes and
	 * zones, and each layout zone takes the matching projection zone as its source. Returns null
	 * if a zone can't be added or anything throws.
	 */
	protected static IDataSchema createSchema(GraphicInstance gi,
			IContentBuilder soLayoutFactory, IContentBuilder soProjFactory) {
		IDataSchemaBuilder schemaChart = null;
		IDataSchemaBuilder schemaProj = null;

		try {
			DataDescriptor dataDesc = gi.getDataDescriptor();
			DatasetDescriptor datasetDesc = dataDesc.getDatasetDescriptor();

			// Do axes
			ArrayList<AnalysisAxis> axes = datasetDesc.getAxes();
			int cAxes = axes.size();

			// Whether a projection schema is built alongside the layout schema.
			boolean bCreateProj = (soProjFactory != null);

			schemaChart = soLayoutFactory.createDataSchemaBuilder();

			if (bCreateProj)
				schemaProj = soProjFactory.createDataSchemaBuilder();

			// Axis ids by position: index 0 holds the row axis and index 1 the column axis. An
			// absent axis keeps -1, so with a single axis the body zones are attached to
			// (rowAxisId, -1).
			int[] cAxisId = new int[] { -1, -1 };
			int[] pAxisId = new int[] { -1, -1 };
			for (int iAxis = 0; iAxis < cAxes; ++iAxis) {
				AnalysisAxis axis = axes.get(iAxis);

				IZoneDescBuilder zoneProjBuilder = null;

				// The first axis is always ROW; every later one is COL, for both the axis and its
				// zone type.
				cAxisId[iAxis] = schemaChart.addAxis((iAxis == 0) ? AxisType.ROW : AxisType.COL);

				IZoneDescBuilder zoneLayoutBuilder = schemaChart.createZoneBuilder();
				zoneLayoutBuilder.setAttachment(cAxisId[iAxis]);
				zoneLayoutBuilder.setType((iAxis == 0) ? ZoneType.ROW : ZoneType.COL);

				if (bCreateProj) {
					pAxisId[iAxis] = schemaProj.addAxis((iAxis == 0) ? AxisType.ROW : AxisType.COL);

					zoneProjBuilder = schemaProj.createZoneBuilder();
					zoneProjBuilder.setAttachment(pAxisId[iAxis]);
					zoneProjBuilder.setType((iAxis == 0) ? ZoneType.ROW : ZoneType.COL);
				}

				ArrayList<DimensionLabels> dimLabels = axis.getDimensionLabels();

				for (DimensionLabels dimLabel : dimLabels) {
					IExpressionRef exprRef = null;

					if (exprRef == null) {
						DataType dt = dimLabel.getDataType();

						ExpressionDatatype exprDT = null;
						// STRING maps to STRING, DATE to DATE_TIME, DOUBLE to NUMERIC and UNKNOWN
						// to UNKNOWN; any other data type passes a null datatype to
						// createExpression.
						switch (dt) {
						case STRING:
							exprDT = ExpressionDatatype.STRING;
							break;
						case DATE:
							exprDT = ExpressionDatatype.DATE_TIME;
							break;
						case DOUBLE:
							exprDT = ExpressionDatatype.NUMERIC;
							break;
						case UNKNOWN:
							exprDT = ExpressionDatatype.UNKNOWN;
							break;
						default:
							exprDT = null;
							break;
						}

						// Every dimension expression gets the same name "dimName" and description
						// "desc", so only the datatype differs from one dimension to the next.
						IExpressionDescription exprDesc = soLayoutFactory
								.createExpression("dimName", exprDT, ExpressionQualification.DIMENSION, "desc");

						// With a projection, the description is registered in the projection and
						// added to its zone, and the layout expression is created as a reference
						// to that projection expression. Without one, the layout factory creates
						// it directly from the description.
						if (bCreateProj) {
							IExpressionRef projExpr = soProjFactory.createExpression(exprDesc);

							zoneProjBuilder.addExpression(projExpr);

							exprRef = soLayoutFactory.createExpression(projExpr);
						} else {
							exprRef = soLayoutFactory.createExpression(exprDesc, true);
						}

						if (exprRef == null)
							throw new RuntimeException("Can't create experssion");
					}

					// Expressions are added in dimension order, which fixes the positions the
					// position-based importData later uses to fetch accessors.
					zoneLayoutBuilder.addExpression(exprRef);
				}

				IZoneDesc zoneDesc = null;
				// The projection zone is added first so that its ZoneRef can be set as the layout
				// zone's source before the layout zone is added.
				if (schemaProj != null) {
					zoneDesc = schemaProj.addZone(zoneProjBuilder);
					// A null zone ends the whole build with null; neither schema is completed.
					if (zoneDesc == null)
						return null;

					zoneLayoutBuilder.setSource(zoneDesc.getZoneRef());
				}
				zoneDesc = schemaChart.addZone(zoneLayoutBuilder);
				if (zoneDesc == null)
					return null;

			}

			// Do measures
			ArrayList<MeasureValuesGroup> measures = datasetDesc
					.getValueGroups();

			// Each value group gives one BODY zone attached to both recorded axis ids.
			for (MeasureValuesGroup measure : measures) {
				IZoneDescBuilder zoneProjBuilder = null;
				IZoneDescBuilder zoneLayoutBuilder = null;

				zoneLayoutBuilder = schemaChart.createZoneBuilder();
				zoneLayoutBuilder.setAttachments(cAxisId[0], cAxisId[1]);
				zoneLayoutBuilder.setType(ZoneType.BODY);

				if (soProjFactory != null) {
					zoneProjBuilder = schemaProj.createZoneBuilder();
					zoneProjBuilder.setAttachments(pAxisId[0], pAxisId[1]);
					zoneProjBuilder.setType(ZoneType.BODY);
				}

				ArrayList<MeasureValues> values = measure.getMeasureValues();
				for (MeasureValues value : values) {
					IExpressionRef exprRef = null;

					if (exprRef == null) {
						// Measure expressions are always NUMERIC with the name "measName",
						// whatever the measure's own format.
						IExpressionDescription exprDesc = soLayoutFactory
								.createExpression("measName", ExpressionDatatype.NUMERIC,
										ExpressionQualification.MEASURE, "desc");

						if (bCreateProj) {
							IExpressionRef projExpr = soProjFactory.createExpression(exprDesc);

							zoneProjBuilder.addExpression(projExpr);
							exprRef = soLayoutFactory.createExpression(projExpr);
						} else {
							exprRef = soLayoutFactory.createExpression(exprDesc, true);
						}

						if (exprRef == null)
							throw new RuntimeException("Can't create experssion");
					}

					zoneLayoutBuilder.addExpression(exprRef);
				}

				IZoneDesc zoneDesc = null;
				if (schemaProj != null) {
					zoneDesc = schemaProj.addZone(zoneProjBuilder);
					if (zoneDesc == null)
						return null;
					zoneLayoutBuilder.setSource(zoneDesc.getZoneRef());
				}

				zoneDesc = schemaChart.addZone(zoneLayoutBuilder);
				if (zoneDesc == null)
					return null;
			}
		} catch (Throwable t) {
			// On any throwable nothing is completed and the projection factory receives no schema
			// or data.
			t.printStackTrace();
			return null;
		}

		// After both schemas are fully described, the projection schema is completed and stored in
		// its factory, and the chart's current values are exported against it. A null snapshot is
		// simply not set. The layout schema is completed last and returned.
		if (schemaProj != null) {
			IDataSchema schema = schemaProj.complete();
			soProjFactory.setDataSchema(schema);

			// Load data
			IDataSnapshot data = exportData(gi, soProjFactory, schema);
			if (data != null)
				soProjFactory.setDataSnapshot(data);
		}

		return schemaChart.complete();
	}

	/**
	 * Walks the data adapter in schema zone order: one zone per axis, then one per value group.
	 * Each zone's row count comes from its first container. Each row takes one value per
	 * container, in container order. Returns the validated snapshot, or null if the first
	 * dimension of an axis has no data or anything throws.
	 */
	private static IDataSnapshot exportData(GraphicInstance gi, IContentBuilder factory, IDataSchema schema) {
		IDataSnapshot data = null;
		try {
			IDataSnapshotBuilder dataBuilder = factory.createDataSnapshotBuilder();

			DataAdapter adapter = gi.getDataAdapter();
			AnalysisAxisAdapter[] axesAdapter = adapter.getDataset().getAxisList();

			int zonePos = 0;
			for (AnalysisAxisAdapter axisAdapter : axesAdapter) {

				IZoneDesc zoneDesc = schema.getZone(zonePos);
				IZoneDataBuilder zoneBuilder = zoneDesc.createZoneDataBuilder();

				DimensionLabelsAdapter[] dimsAdapter = axisAdapter.getDimensionLabelsList();

				int valueCount = 0;
				// Only the first dimension of each axis is tested for missing data, and a miss
				// discards the whole snapshot, not just this zone.
				Data dimData = dimsAdapter[0].getData();
				if (dimData == null)
					return null;

				// The row count comes from the first container alone, and every other container is
				// indexed with the same rowid. Example: two dimensions with three labels each give
				// three rows of two string values. A shorter container throws here, and the export
				// returns null.
				int card = dimData.getCardinality();
				valueCount = dimData.getValuesCount(card);

				for (int rowid = 0; rowid < valueCount; ++rowid) {
					IZoneDataRowBuilder rowBuilder = zoneBuilder.addRow();

					for (DimensionLabelsAdapter dimAdapter : dimsAdapter) {
						Data dimData1 = dimAdapter.getData();
						Object values = dimData1.getValues();

						if (values instanceof String[]) {
							String[] aString = (String[]) values;
							rowBuilder.addValue(factory.createStringValue(aString[rowid]));
						} else {
							// A String[] becomes a string value and a double[] a numeric value;
							// any other array type adds nothing, which leaves that row one value
							// short.
							if (values instanceof double[]) {
								double[] aDouble = (double[]) values;
								rowBuilder.addValue(factory.createNumericValue(aDouble[rowid]));
							}
						}
					}
				}

				dataBuilder.addZone(zoneBuilder);
				zonePos++;
			}

			// Continue on bodies
			MeasureValuesGroupAdapter[] measuresGroupAdapter = adapter.getDataset().getValueGroupList();
			for (MeasureValuesGroupAdapter measureGroupAdapter : measuresGroupAdapter) {

				IZoneDesc zoneDesc = schema.getZone(zonePos);
				IZoneDataBuilder zoneBuilder = zoneDesc.createZoneDataBuilder();

				MeasureValuesAdapter[] measuresValues = measureGroupAdapter.getMeasureValuesList();

				int valueCount = 0;

				// A null Data here is not tested; the resulting exception is caught below and the
				// export returns null.
				Data dimData = measuresValues[0].getData();
				int card = dimData.getCardinality();
				valueCount = dimData.getValuesCount(card);

				for (int rowid = 0; rowid < valueCount; ++rowid) {
					IZoneDataRowBuilder rowBuilder = zoneBuilder.addRow();

					for (MeasureValuesAdapter measureValues : measuresValues) {
						Data measData = measureValues.getData();
						Object values = measData.getValues();

						if (values instanceof String[]) {
							String[] aString = (String[]) values;
							rowBuilder.addValue(factory.createStringValue(aString[rowid]));
						} else {
							if (values instanceof double[]) {
								double[] aDouble = (double[]) values;
								rowBuilder.addValue(factory.createNumericValue(aDouble[rowid]));
							}
						}
					}
				}

				dataBuilder.addZone(zoneBuilder);
				zonePos++;
			}

			data = dataBuilder.validate();
			return data;
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	/**
	 * A null accessor clears the container's data. STRING column data must be a String[] and
	 * NUMERIC data a double[]. Any other datatype, DATE_TIME included, throws, which ends the
	 * calling importData loop.
	 */
	private static void feedDataContainer(DataContainerAdapter adapter, IValueAccessor acc) {
		if (acc == null) {
			adapter.setData(null);
			return;
		}

		Object rawData = acc.getColumnData();
		ExpressionDatatype dt = acc.getDatatype();

		switch (dt) {
		case STRING: {
			StringLabelData sData = new StringLabelData((String[]) rawData);
			adapter.setData(sData);
			break;
		}
		case NUMERIC: {
			DoubleValueData dData = new DoubleValueData((double[]) rawData);
			adapter.setData(dData);
			break;
		}
		default:
			throw new RuntimeException("Data type not implemented yet");
		}
	}

	/**
	 * Matches chart containers to schema zones by position. The i-th dimension of an axis, or the
	 * i-th measure of a group, is fed from the bag's accessor for expression position i in the
	 * zone at the same index. Errors are printed and swallowed, and containers fed before a
	 * failure keep their new data.
	 */
	protected static void importData(GraphicInstance gi, IDataSchema _schema, IBag _bag) {
		try {
			DataAdapter adapter = gi.getDataAdapter();
			AnalysisAxisAdapter[] axesAdapter = adapter.getDataset().getAxisList();

			int zonePos = 0;
			for (AnalysisAxisAdapter axisAdapter : axesAdapter) {
				IZoneDesc zoneDesc = _schema.getZone(zonePos);

				DimensionLabelsAdapter[] dimsAdapter = axisAdapter.getDimensionLabelsList();
				for (DimensionLabelsAdapter dimAdapter : dimsAdapter) {
					String title = dimAdapter.getTitle();
					String uid = dimAdapter.getUid();

					System.out.println(" Title=" + title + " / uid=" + uid);
					// Every title of the axis is logged and prefixed in a first pass, before any
					// data is fed; for example, "Country" becomes "SO_Country".
					dimAdapter.setTitle("SO_" + title);
				}

				// The position restarts at 0 for each zone, matching the order in which
				// createSchema added the expressions.
				int pos = 0;
				for (DimensionLabelsAdapter dimAdapter : dimsAdapter) {
					IValueAccessor acc = _bag.createValueAccessor(zoneDesc, pos);
					feedDataContainer(dimAdapter, acc);

					pos++;
				}

				++zonePos;
			}

			// zonePos carries over from the axis loop, so the first value group uses the zone just
			// after the last axis zone.
			MeasureValuesGroupAdapter[] measuresGroupAdapter = adapter.getDataset().getValueGroupList();
			for (MeasureValuesGroupAdapter measureGroupAdapter : measuresGroupAdapter) {

				IZoneDesc zoneDesc = _schema.getZone(zonePos);

				MeasureValuesAdapter[] measuresValues = measureGroupAdapter.getMeasureValuesList();
				int exprPos = 0;

				for (MeasureValuesAdapter measureValues : measuresValues) {
					IValueAccessor acc = _bag.createValueAccessor(zoneDesc, exprPos);
					feedDataContainer(measureValues, acc);

					exprPos++;
				}

				++zonePos;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Resolves the given expression through the bag by GID, then scans the schema's zones in order
	 * and returns an accessor for the first zone that holds an expression resolving to an equal
	 * bag expression. A null result clears the container when it is fed; in the title path it
	 * throws instead and ends the caller's loop.
	 */
	private static IValueAccessor craftAcessor(IBag _bag, IDataSchema schema, IExpressionRef expr) {
		IExpressionRef orgExpr = _bag.findExpression(expr.getGID());

		for (int i = 0; i < schema.getZoneCount(); ++i) {
			IZoneDesc zone = schema.getZone(i);

			for (IExpressionRef ze : zone.getExpressions()) {
				IExpressionRef orgze = _bag.findExpression(ze.getGID());
				// The comparison is made on bag-resolved expressions, not on the refs themselves,
				// so refs from different schemas that share a GID still match.
				if (orgExpr.equals(orgze)) {
					return _bag.createValueAccessor(zone, expr);
				}
			}

		}
		return null;
	}

	/**
	 * Uses the projection definition if the bag has one, else the query definition. Each binding
	 * with a title expression sets its container's title from the first formatted title value;
	 * every binding then feeds its data expression. A failure skips all remaining bindings.
	 */
	protected static void importData(GraphicInstance gi, List<CVOMBinding> bindings, IBag _bag) {
		try {
			DataAdapter adapter = gi.getDataAdapter();

			// The projection definition is preferred; the query definition is used only when the
			// bag has no projection.
			IDefinition def = _bag.getDefinition(DefinitionType.PROJECTION);
			if (def == null)
				def = _bag.getDefinition(DefinitionType.QUERY);

			IDataSchema schema = def.getContent().getDataStructure().getDataSchema();

			for (CVOMBinding binding : bindings) {
				// Each binding's id selects the chart container to fill.
				DataContainerAdapter dca = adapter.getDataContainerAdapterById(binding.getID());

				IValueAccessor acc;
				if (binding.getTitleExpression() != null) {
					acc = craftAcessor(_bag, schema, binding.getTitleExpression());
					// The title is the formatted value of the first instance of the title
					// expression.
					IExpressionValue val = acc.getInstance(0);

					String v = val.getFormattedValue();
					dca.setTitle(v);
				}

				// The data expression is fed after the title, so a failure in the title step skips
				// this binding's data and all later bindings.
				acc = craftAcessor(_bag, schema, binding.getDataExpression());
				feedDataContainer(dca, acc);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Prints each client property as a key/value line in the order of the map's key set; a holder
	 * with a null property map prints nothing.
	 */
	@SuppressWarnings("unused")
	private static void dumpClientInfo(ClientInfoHolder info) {
		Map<String, String> props = info.getProperties();

		if (props != null) {
			Set<String> entries = props.keySet();
			for (String entry : entries) {
				String value = props.get(entry);

				System.out.println("    Key=" + entry + " / value=" + value);
			}
		}
	}
}
