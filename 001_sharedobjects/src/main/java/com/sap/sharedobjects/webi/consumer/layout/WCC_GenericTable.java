/*
 * Turns a generic table component from a bag into a report-spec dynamic table: a cross table when
 * the data schema has two root axes, or a vertical table when it has one. doImplant groups the
 * component's layout zones into rows by Y and orders each row by X, then finds the first body zone
 * in that grid. createBreakTree turns the schema's child axes into nested axis breaks, and
 * createLayoutRow places one wob of cells per zone with header, body or footer roles. doImplant
 * then applies the optional style, axis sorts, filters and rankings, adds the table to a page-zone
 * container and registers it. All helpers build objects through the shared _structure, so
 * doImplant must set it first.
 */
package com.sap.sharedobjects.webi.consumer.layout;

import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.AxisRole;
import com.businessobjects.rebean.wi.model.reportspec.CapType;
import com.businessobjects.rebean.wi.model.reportspec.IAxisBreak;
import com.businessobjects.rebean.wi.model.reportspec.IRSCell;
import com.businessobjects.rebean.wi.model.reportspec.IRSDynamicBlock;
import com.businessobjects.rebean.wi.model.reportspec.IRSHTable;
import com.businessobjects.rebean.wi.model.reportspec.IRSPageZone;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElementContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.model.reportspec.IRSTable;
import com.businessobjects.rebean.wi.model.reportspec.IRSVTable;
import com.businessobjects.rebean.wi.model.reportspec.IRSWob;
import com.businessobjects.rebean.wi.model.reportspec.IRSXTable;
import com.businessobjects.rebean.wi.model.reportspec.Zone;
import com.businessobjects.rebean.wi.services.IFormulaService;
import com.businessobjects.rebean.wi.services.IReportSpecService;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.generic.IGenericTable;
import com.sap.sharedobjects.component.generic.ILayoutCell;
import com.sap.sharedobjects.component.generic.ILayoutRow;
import com.sap.sharedobjects.component.generic.ILayoutZone;
import com.sap.sharedobjects.component.transformation.IGenericTransformation;
import com.sap.sharedobjects.component.transformation.ITransform;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.enums.AxisType;
import com.sap.sharedobjects.interfaces.enums.LayoutZoneType;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.interfaces.projection.filter.IFilter;
import com.sap.sharedobjects.interfaces.projection.filter.IRanking;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.builder.layout.WebiStyleManager;
import com.sap.sharedobjects.webi.consumer.WebIComponentConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WCC_GenericTable extends WebIComponentConsumer<IGenericTable>
{
	/**
	 * Pairs a layout zone with the schema zone description it maps to; _zoneDesc stays null when
	 * the layout zone has no zone and the single-zone fallback in doImplant does not apply.
	 */
	private class ZoneInfo
	{
		private ILayoutZone _lz = null;
		private IZoneDesc _zoneDesc = null;
	}
	
	/**
	 * One axis break and the schema index of the axis it hangs under; -1 means no parent was set.
	 */
	private class BreakInfo
	{
		private int _parentId = -1;
		private IAxisBreak _theBreak = null;
	}
	
	/**
	 * Orders grid rows by the Y of their first zone; a yMin of -1 means no coordinate hint, so the
	 * default Y of the layout zone type is used instead.
	 */
	private class RowComparator implements Comparator<List<ZoneInfo>>
	{
		@Override
		public int compare(List<ZoneInfo> o1, List<ZoneInfo> o2)
		{
			int y1 = o1.get(0)._lz.getYMin();
			if ( y1 == -1 )
				y1 = o1.get(0)._lz.getZoneType().getY();
			int y2 = o2.get(0)._lz.getYMin();
			if ( y2 == -1 )
				y2 = o2.get(0)._lz.getZoneType().getY();
			return y1 - y2;
		}
	}
	
	/**
	 * Orders zones within a row by X, falling back to the default X of the layout zone type when
	 * xMin is -1.
	 */
	private class ColComparator implements Comparator<ZoneInfo>
	{
		@Override
		public int compare(ZoneInfo o1, ZoneInfo o2)
		{
			int x1 = o1._lz.getXMin();
			if ( x1 == -1 )
				x1 = o1._lz.getZoneType().getX();
			int x2 = o2._lz.getXMin();
			if ( x2 == -1 )
				x2 = o2._lz.getZoneType().getX();
			return x1 - x2;
		}
	}
	
	/**
	 * Report structure every created element belongs to; set at the start of doImplant and read by
	 * all helper methods.
	 */
	private IRSReportStructure _structure = null;
	private Map<IGlobalIdentifier, IFormulaExpression> _formulaMap = null;
	/**
	 * Grid of zones: rows sorted top to bottom, each row sorted left to right.
	 */
	private List<List<ZoneInfo>> _orderedLayout = null;
	
	public WCC_GenericTable(IGenericTable table)
	{
		super(table);
	}

	/**
	 * Looked up once when the class loads and shared by every instance.
	 */
	private static IReportSpecService g_reportSpecService = (IReportSpecService)Core.getService(IReportSpecService.class);
	
	@Override
	protected void doImplant(IWebIConsumerContext ctxt, IBag bag, IDefinition def)
	{
		// Must come first, because the break, cell and wob creation below all pass _structure to
		// the factories.
		_structure = g_reportSpecService.getReportStructure(ctxt.getCoreContext(), ctxt.getDocInstance());
		
		// When the bag has no schema, nothing is created or registered.
		IDataSchema schema = ROMHelper.getSchema(bag);
		// No consumer for layout without data
		if ( schema == null)
			return;

		IGenericTable table = getComponent();
		List<ILayoutZone> zones = new ArrayList<ILayoutZone>();
		for (int i = 0; i < table.getZoneCount(); i++)
		{
			ILayoutZone zone = table.getZone(i);
			zones.add(zone);
		}
		
		// Groups zones by row key: yMin, or the zone type's default Y when yMin is -1; for
		// example, two zones with yMin 3 land in the same list.
		Map<Integer, List<ZoneInfo>> tmpOrderedLayout = new HashMap<Integer, List<ZoneInfo>>();
		for (ILayoutZone layoutZone : zones)
		{
			ZoneInfo zoneInfo = new ZoneInfo();
			zoneInfo._lz = layoutZone;
			IGlobalIdentifier zoneGID = null;
			if ( layoutZone.getZone() != null )
			{
				zoneGID = layoutZone.getZone().getGID();
				zoneInfo._zoneDesc = bag.findZone(zoneGID).getDescription();
			}
			else
			{
				// We have no zone...
				// We will use the only existing zone in case of a 1 axis table
				if ( layoutZone.getZoneType() == LayoutZoneType.BODY && schema.getRootAxisCount() == 1 && schema.getZoneCount() == 1 )
				{
					zoneInfo._zoneDesc = schema.getZone(0);
				}
			}
			Integer index = layoutZone.getYMin();
			if ( index == -1 )
				index = layoutZone.getZoneType().getY();

			List<ZoneInfo> row = tmpOrderedLayout.get(index);
			if (row == null)
				row = new ArrayList<ZoneInfo>();
			row.add(zoneInfo);
			// Storing the list again is needed the first time a key is seen, since the new list is
			// not yet in the map.
			tmpOrderedLayout.put(index, row);
		}

		// Sort the Layout
		_orderedLayout = new ArrayList<List<ZoneInfo>>();
		for (List<ZoneInfo> row : tmpOrderedLayout.values())
		{
			Collections.sort(row, new ColComparator());
			_orderedLayout.add(row);
		}
		Collections.sort(_orderedLayout, new RowComparator());
		
		// After the scan, bodyY and bodyX point at the first zone whose description is BODY,
		// scanning rows top to bottom. If none is found, bodyY equals the row count, so every row
		// below gets the HEADER cap type.
		int bodyX = 0;
		int bodyY = 0;
		// Identify the Body
		for ( bodyY = 0; bodyY < _orderedLayout.size(); bodyY++)
		{
			List<ZoneInfo> layoutRow = _orderedLayout.get(bodyY);
			boolean bFound = false;
			for ( bodyX = 0; bodyX < layoutRow.size(); bodyX++)
			{
				ZoneInfo zone = layoutRow.get(bodyX);
				if ( zone._zoneDesc != null && zone._zoneDesc.getType() == ZoneType.BODY )
				{
					bFound = true;
					break;
				}
			}
			if (bFound)
				break;
		}
		
		// Two root axes give a cross table and one gives a vertical table; any other count returns
		// before a table is registered.
		int axisCount = schema.getRootAxisCount();
		
		IRSDynamicBlock reTable = null;
		if ( axisCount == 2 )
		{
			// IRSXTable
			IRSXTable reXTable = (IRSXTable) Core.create(IRSXTable.class, _structure);
			// Column-axis breaks are passed as the horizontal list and row-axis breaks as the
			// vertical list, matching how createLayoutRow assigns them to zones.
			Map<Integer, BreakInfo> hBreakList = createBreakTree(ctxt, bag, schema, AxisType.COL, reXTable);
			Map<Integer, BreakInfo> vBreakList = createBreakTree(ctxt, bag, schema, AxisType.ROW, reXTable);
			
			// We create the Zones, line by line
			for ( int i = 0; i < _orderedLayout.size(); i++)
			{
				List<ZoneInfo> layoutRow = _orderedLayout.get(i);
				CapType type = CapType.HEADER;
				if ( i == bodyY )
					type = CapType.BODY;
				else if ( i > bodyY )
					type = CapType.FOOTER;
				createLayoutRow(ctxt, bag, layoutRow, bodyX, type, false, hBreakList, vBreakList, reXTable);
			}
			
			reTable = reXTable;
		}
		else if ( axisCount == 1 )
		{
			boolean isHTable = _orderedLayout.size() == 1;
			isHTable = false;
			if (isHTable)
			{
				// We create an HTable
				IRSHTable reHTable = (IRSHTable) Core.create(IRSHTable.class, _structure);
				Map<Integer, BreakInfo> breakList = createBreakTree(ctxt, bag, schema, AxisType.COL, reHTable);

				createLayoutRow(ctxt, bag, _orderedLayout.get(0), bodyX, CapType.BODY, false, breakList, null, reHTable);
				reTable = reHTable;
			}
			else
			{
				// We create a VTable
				IRSVTable reVTable = (IRSVTable) Core.create(IRSVTable.class, _structure);
				Map<Integer, BreakInfo> breakList = createBreakTree(ctxt, bag, schema, AxisType.ROW, reVTable);
				
				List<ZoneInfo> layoutToProcess = new ArrayList<ZoneInfo>();
				for ( int y = 0; y < _orderedLayout.size(); y++)
				{
					List<ZoneInfo> layoutRow = _orderedLayout.get(y);
					// We take only the first element (for VTable)
					ZoneInfo zone = layoutRow.get(0);
					layoutToProcess.add(zone);
				}
				
				createLayoutRow(ctxt, bag, layoutToProcess, bodyY, CapType.BODY, true, null, breakList,  reVTable);
				reTable = reVTable;
			}
		}
		else
		{
			// We don't support this
			return;
		}
		
		// With KeepStyle set, the component's CSS-form style description is applied to the whole
		// table.
		if ( ctxt.getPropertyBoolean("KeepStyle") )
		{
			if ( reTable != null )
			{
				IStyleRef style = table.getStyle();
				if ( style != null )
				{
					String tableStyle = style.getDescription().getForm("text/css");
					WebiStyleManager.applyStyle((IRSReportElement)reTable, _structure, tableStyle);
				}
			}
		}
		
		// Sorts are read from the schema of the bag's origin content, for the row axis and then
		// the column axis.
		IContent schemaContent = ROMHelper.getSchemaOrigin(bag);
		ROMHelper.updateAxisSort(ctxt, bag, schemaContent.getDataStructure().getDataSchema(), AxisType.ROW, reTable, _structure, _formulaMap);
		ROMHelper.updateAxisSort(ctxt, bag, schemaContent.getDataStructure().getDataSchema(), AxisType.COL, reTable, _structure, _formulaMap);
		
		// Check if we have transformations
		IComponent component = schemaContent.<IComponent>getComponent(ComponentQualifier.GENERIC_TRANSFORM);

		if ( component != null )
		{
			IGenericTransformation transforms = (IGenericTransformation) component;
			// Apply Transforms
			for ( int i = 0; i < transforms.getFunctionCount(); i++)
			{
				ITransform transform = transforms.getFunction(i);
				switch (transform.getTransformType())
				{
					case FILTER:
						IFilter soFilter = (IFilter)transform;
						ROMHelper.setFilter(ctxt, bag, (IRSReportElementContainer)reTable, soFilter.getRoot(), _structure);
						break;
					case RANKING:
						IRanking ranking = (IRanking) transform;
						ROMHelper.setRanking(ctxt, bag, (IRSReportElement)reTable, ranking, _structure);
						break;
					default:
						break;
				}
			}
		}

		// Add the table in the container
		if ( ctxt.getTargetContainer() instanceof IRSPageZone)
		{
			((IRSPageZone)ctxt.getTargetContainer()).getChildren().add(reTable);
		}
		
		ctxt.registerCreatedObject(reTable);
	}

	@SuppressWarnings("unused")
	private void debug_struct()
	{
		for (List<ZoneInfo> row : _orderedLayout)
		{
			for (ZoneInfo col : row)
			{
				if ( col._lz.hasCoordHints() )
					System.out.print("["+col._lz.getID() + ", " + col._lz.getXMin() + "x" + col._lz.getYMin() + ", " + col._lz.getZoneType() + "/"+col._zoneDesc.getType() + "]\t");
				else
					System.out.print("["+col._lz.getID() + ", " + col._lz.getZoneType() + "/"+col._zoneDesc.getType() + "]\t");
			}
			System.out.println("");
		}
	}

	
	
	
	/**
	 * Builds one wob holding a cell for every layout cell, walking rows and then cells, so the
	 * wob's children are the zone's cells flattened in reading order.
	 */
	private IRSWob layoutZone2Wob(IWebIConsumerContext ctxt, IBag bag, ZoneInfo zone, IAxisBreak vBreak, IAxisBreak hBreak)
	{
		IRSWob reWob = (IRSWob) Core.create(IRSWob.class,_structure);
	
		for ( int i = 0; i < zone._lz.getRowCount(); i++)
		{
			ILayoutRow row = zone._lz.getRow(i);
			for ( int j = 0; j < row.getCellCount(); j++)
			{
				ILayoutCell layoutCell = row.getCell(j);
				IRSCell cell = ROMHelper.createCell(ctxt, bag, _structure, layoutCell);
				reWob.getChildren().add(cell);
			}
		}

		return reWob;
	}
	
	/**
	 * Used to build the constant formula for breaks whose axis has no expression.
	 */
	static IFormulaService formulaService = (IFormulaService) Core.getService(IFormulaService.class);
	
	/**
	 * Makes one break per axis of the given type that has a parent, keyed by its schema axis
	 * index. The axis whose parent is -1 is the root. Breaks whose parent is the root go onto the
	 * table axis with the matching role, and the rest nest under their parent's break. For
	 * example, axes 0 (root), 1 (parent 0) and 2 (parent 1) give break 1 on the table axis and
	 * break 2 as a child of break 1. The returned map lets createLayoutRow find breaks by zone
	 * attachment.
	 */
	private Map<Integer, BreakInfo> createBreakTree(IWebIConsumerContext ctxt, IBag bag, IDataSchema schema, AxisType soType, IRSTable reTable)
	{
		List<Integer> axesIds = schema.getAxisIndexes(soType);
		Map<Integer, BreakInfo> breakList = new HashMap<Integer, BreakInfo>();
		
		int rootAxisId = -1;
		for ( int i = 0; i < axesIds.size(); i++)
		{
			int index = axesIds.get(i);
			if (schema.getAxisParent(index) != -1)
			{
				BreakInfo breakDesc = new BreakInfo();
				breakDesc._parentId = schema.getAxisParent(index);
				breakDesc._theBreak = (IAxisBreak)Core.create(IAxisBreak.class,_structure);
				// Only the axis's first expression is used for the break.
				IExpressionRef expr = schema.getAxisExpression(index, 0);
				if ( expr != null )
				{
					IFormulaExpression fExpr = ROMHelper.getWebIFormula(ctxt, bag, _structure, expr, _formulaMap);
					breakDesc._theBreak.setExpression(fExpr);
				}
				else
				{
					// We add an empty formula
					breakDesc._theBreak.setExpression(formulaService.createConstantFormula(_structure, " "));
				}
				breakDesc._theBreak.setNewPage(false);
				breakDesc._theBreak.setOnePage(false);
				breakList.put(index, breakDesc);
			}
			else
			{
				rootAxisId = index;
			}
		}
		
		// Linking happens in a second pass so every parent break already exists in the map,
		// whatever order the axes were listed in.
		for (Integer i : breakList.keySet())
		{
			BreakInfo breakDesc = breakList.get(i);
			if ( breakDesc._parentId == rootAxisId )
			{
				AxisRole reRole = (soType == AxisType.ROW) ? AxisRole.ROW : AxisRole.COLUMN;
				reTable.getAxisByRole(reRole).getBreaks().add(breakDesc._theBreak);
			}
			else
			{
				breakList.get(breakDesc._parentId)._theBreak.getChildren().add(breakDesc._theBreak);
			}
		}
		
		return breakList;
	}
	
	/**
	 * Places each zone of the list into the table. The Zone starts with the row's cap type on both
	 * sides, and then one side, vertical when isHType is true and horizontal otherwise, is
	 * replaced by altType. altType comes from the zone type and from the zone's index compared
	 * with bodyPos.
	 */
	private void createLayoutRow(IWebIConsumerContext ctxt, IBag bag, List<ZoneInfo> layoutToProcess, int bodyPos, CapType type, boolean isHType, Map<Integer, BreakInfo> hBreakList, Map<Integer, BreakInfo> vBreakList, IRSTable reTable)
	{
		for ( int y = 0; y < layoutToProcess.size(); y++)
		{
			ZoneInfo zone = layoutToProcess.get(y);
			IRSWob wob = null;
			// We create the Zone
			Zone z = new Zone(type,type);
			CapType altType = CapType.BODY;
			ZoneType zt = null;
			// Without a description, a BODY layout zone counts as BODY and any other as NONE.
			if ( zone._zoneDesc != null )
				zt = zone._zoneDesc.getType();
			else
				zt = ((( zone._lz.getZoneType() == LayoutZoneType.BODY)) ? ZoneType.BODY : ZoneType.NONE);
			
			switch ( zt )
			{
				case BODY_EXT:
				case COL_EXT:
				case ROW_EXT:
					// Attachments are schema axis indexes; each is looked up in the horizontal
					// list first, then the vertical one, and the last match on each side is the
					// break the zone gets.
					int[] attachments = zone._zoneDesc.getAttachments();
					IAxisBreak axisVBreak = null;
					IAxisBreak axisHBreak = null;
					for (int i = 0; i < attachments.length; i++)
					{
						if ( hBreakList != null && hBreakList.containsKey(attachments[i]))
						{
							axisHBreak = hBreakList.get(attachments[i])._theBreak;
							z.setHBreak(axisHBreak);
						}
						else if (vBreakList != null && vBreakList.containsKey(attachments[i]))
						{
							axisVBreak = vBreakList.get(attachments[i])._theBreak;
							z.setVBreak(axisVBreak);
						}
						
					}
					wob = layoutZone2Wob(ctxt, bag, zone, axisVBreak, axisHBreak);
				
					// Extension zones take their role from position: before the body is HEADER, at
					// it BODY, after it FOOTER.
					if (y < bodyPos)
						altType = CapType.HEADER;
					else if (y == bodyPos)
						altType = CapType.BODY;
					else 
						altType = CapType.FOOTER;
					
					break;
					
				case BODY:
					wob = layoutZone2Wob(ctxt, bag, zone, null, null);
					altType = CapType.BODY;
					break;
				// Column zones are header or footer by position only when isHType is true;
				// otherwise they are body on that side.
				case COL:
					wob = layoutZone2Wob(ctxt, bag, zone, null, null);
					if ( isHType )
					{
						if (y < bodyPos)
							altType = CapType.HEADER;
						else 
							altType = CapType.FOOTER;
					}
					else
					{
						altType = CapType.BODY;
					}
					break;
				// Row zones mirror column zones: header or footer by position when isHType is
				// false, body otherwise.
				case ROW:
					wob = layoutZone2Wob(ctxt, bag, zone, null, null);
					if ( !isHType )
					{
						if (y < bodyPos)
							altType = CapType.HEADER;
						else 
							altType = CapType.FOOTER;
					}
					else
					{
						altType = CapType.BODY;
					}
					break;
				// Zones with no known type are header or footer by position, with BODY never
				// chosen.
				case NONE:
					wob = layoutZone2Wob(ctxt, bag, zone, null, null);
					if (y < bodyPos)
						altType = CapType.HEADER;
					else 
						altType = CapType.FOOTER;
					break;
				// Other zone types create no wob, and the zone keeps altType BODY.
				default:
					// Unsupported
					break;
			}
			
			if ( isHType )
				z.setVType(altType);
			else
				z.setHType(altType);
			
			reTable.setElementAtZone(wob, z);
		}

	}
	
	
}
