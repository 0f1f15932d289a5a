/*
 * Turns a stream of parsed report cells into zone data held by one snapshot builder. Zones are
 * registered with addZone, which maps each expression ID to that zone's builder. initZones must
 * run before addData so each zone builder has its data builder, expression map and conditional
 * formats. addData sends each cell by its BID to its zone, which groups cells into rows of one
 * cell per expression and commits each full row as typed values. getDataBuilder then commits every
 * zone and returns the shared snapshot builder.
 */
package com.sap.sharedobjects.webi.builder.layout;

import com.businessobjects.i18n.fmtlib.BoDatePatternString;
import com.businessobjects.i18n.fmtlib.BoFmtPattern;
import com.businessobjects.i18n.fmtlib.BoInputDate;
import com.businessobjects.i18n.fmtlib.BoSettings;
import com.businessobjects.i18n.locale.BoLocale;
import com.businessobjects.i18n.timelib.BoCalendarTime;
import com.sap.sharedobjects.component.generic.ILayoutZone;
import com.sap.sharedobjects.component.generic.impl.LayoutZone;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshotBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDataBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDataRowBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.webi.builder.layout.ROParser.ROCell;

import java.io.InputStream;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebiZoneDataManager implements IZoneDataManager {
	
	/**
	 * Hands out row indices 0, 1, 2 and so on; one instance can be shared by several zone
	 * builders, so their rows are numbered in one sequence.
	 */
	private class WebiInstanceIterator {
		private int index = 0;
		private int next() {
			return index++;
		}
	}
	
	/**
	 * Collects the cells of one zone into rows and records the zone's minimum coordinates and how
	 * many instances fit in one row.
	 */
	private class WebiInstanceBuilder {
		private IZoneDataBuilder _dataBuilder = null;
		private Map<Integer,IExpressionRef> _exprMap = null;
		private Map<String,IStyleDescription> _condFormat = null;

		private ILayoutZone _layoutZone = null;
		private IZoneDesc _zoneDesc = null;
		private List<Integer> _exprIDs = null;
		private List<List<ROCell> >_rowSet = null;
		private List<ROCell> _cacheRow = null;
		private WebiInstanceIterator _iter = null;
		/**
		 * The first queued cell sets the reference BID and the minimum column and row; after that,
		 * only cells with that BID are counted.
		 */
		private boolean _needsCoordUpdate = true;
		private int _refBid = 0;
		private int _cmin = -1;
		private int _rmin = -1;
		private int _instancesPerRow = 0;
		private int _instancesCount = 0;
		private BoInputDate	_dateTimeInput;
			
		private WebiInstanceBuilder(WebiInstanceIterator iter, ILayoutZone layoutZone, IZoneDesc zoneDesc, List<Integer>exprIDs) {
			_layoutZone = layoutZone;
			_zoneDesc = zoneDesc;
			_exprIDs = exprIDs;
			_iter = iter;
			
			// Dates are read with the default locale and a fixed pattern of year-month-day, a
			// literal T, then hour (kk, 1 to 24), minute and second.
			Locale locale = Locale.getDefault();
			BoSettings settings = BoSettings.createInstance(BoLocale.getInstance(locale.toString()));
			BoDatePatternString	datePatternManager = BoDatePatternString.createInstance(locale.getLanguage());
			BoFmtPattern boDateFmtPattern = BoFmtPattern.createDateInstance();
			datePatternManager.parse("yyyy'-'MM'-'dd'T'kk':'mm':'ss", boDateFmtPattern);
			_dateTimeInput = BoInputDate.createInstance(settings, boDateFmtPattern);
		}
		
		private void initZone(Map<Integer,IExpressionRef> exprMap, Map<String,IStyleDescription> condFormat) {
			_dataBuilder = _zoneDesc.createZoneDataBuilder();
			_exprMap = exprMap;
			_condFormat = condFormat;
			_rowSet = new ArrayList< List<ROCell> >();
			_cacheRow = new ArrayList<ROCell>();
		}
		
		private void commitZone(IDataSnapshotBuilder builder) {
			_dataBuilder.setInstanceCountPerRow(_instancesPerRow);
			builder.addZone(_dataBuilder);
			if(_layoutZone!= null ){
				((LayoutZone)_layoutZone).setMinCoords(_cmin, _rmin);
			}
		}
		
		/**
		 * Returns null when the text does not parse, when the parsed time is exactly zero
		 * milliseconds, or when parsing throws.
		 */
		private Date parseDateString(BoInputDate dateTimeInput, String valStr){
			java.util.Date dateVal = null;
			try {  
    	        BoCalendarTime calTime = BoCalendarTime.create();        
    	        boolean parsed = dateTimeInput.parse(valStr,calTime, new ParsePosition(0));
    	    	if(parsed){
    	            dateVal = calTime.physicalTime().toDate();
    	            if(dateVal != null && dateVal.getTime() == 0)
    	            	dateVal = null;
    	        }
			} catch (Exception e) {
	            System.out.println("Unable to parse dateTime '" + valStr + "'");								
			}	      
			return dateVal;
		}	
		
		private void commitRow(List<ROCell> currentRow){
			// Each committed row takes the next index from the iterator, which may be shared with
			// other zones of the same type.
			IZoneDataRowBuilder row = _dataBuilder.addRow(_iter.next());									
			for(ROCell c: currentRow) {
				IExpressionRef expr = _exprMap.get(c.getBID());
				IStyleDescription style = null;
				if(c.hasAlerter()) {
					// The style key is built from the alerter IDs, so alerter 3 with sub-alerter 1
					// looks up "cf_3_1"; a key missing from the map leaves the style null.
					String styleClass = "cf_" + c.getAlerterID() + "_" + c.getSubAlerterID();
					style = _condFormat.get(styleClass);
				}
				String value = c.getValueNotNull();
				// The expression map must hold every BID that reaches this zone, because the
				// datatype is read from the looked-up expression.
				switch(expr.getDescription().getDatatype()) {
					case STRING: {
						row.addValue(_factory.createStringValue(value, style));					
					} break;
					case DATE_TIME:{	
						String fmtValue = c.getFmtValueNotNull();
						java.util.Date dateVal = null;
						// Only non-empty xs:dateTime values are parsed; any other cell gets a null
						// date but still keeps its formatted text.
						if(c.getValueType().equals("xs:dateTime")&& value.length()>0){
							dateVal = parseDateString(_dateTimeInput, value);										
						}
						row.addValue(_factory.createDateValue(dateVal,fmtValue, style));
					} break;
					case NUMERIC: {
						String fmtValue = c.getFmtValueNotNull();
						Double dVal;
						// Only non-empty xs:double values are parsed, and text that is not a
						// number gives a null value.
						if(c.getValueType().equals("xs:double")&& value.length()>0){
							try {
								dVal = new Double(Double.parseDouble(value));
							} catch (NumberFormatException e) {
								dVal = null;
							}
						}
						else {
							dVal = null;
						}
						row.addValue(_factory.createNumericValue(dVal, fmtValue, style));
					} break;
					// Cells of any other datatype are logged and add no value to the row.
					default: 
						System.out.println("Unhandled DataType " + expr.getDescription().getDatatype() + " !");
					break;
				}
			}			
			
		}
		/**
		 * Each cell goes into the first pending row that does not already hold an equal cell. With
		 * two expressions and cells arriving as A, A, B, B, where equal cells share a row slot,
		 * the second A opens a second row. The first B completes row one, and the second B
		 * completes row two.
		 */
		private void queueValue(ROCell cell){
			if(_needsCoordUpdate) {
				_needsCoordUpdate = false;
				_refBid = ((Integer)cell.getBID()).intValue();
				_cmin = cell.getCol();
				_rmin = cell.getRow();
			}
			// Counting only the reference BID gives one count per instance; counting only those on
			// the first row gives the instances per row.
			if(cell.getBID().intValue() == _refBid) {
				_instancesCount++;
				if((int)cell.getRow() == _rmin)
					_instancesPerRow++; 
			}
			// Committed rows are removed from the pending set, so the set can become empty and
			// needs a fresh row before the search.
			if(_rowSet.size()==0) {
				_rowSet.add(new ArrayList<ROCell>());
			}
			// place the cell in the first pending row that does not hold it yet
			boolean foundSlot = false;
			List<ROCell> currentRow = null;
			for(Iterator<List<ROCell> > iter = _rowSet.iterator(); iter.hasNext();) {
				currentRow = iter.next();
				if(!currentRow.contains(cell)) {
					foundSlot = true;
					break;
				}
			}
			if(!foundSlot) {
				currentRow = new ArrayList<ROCell>();
				_rowSet.add(currentRow);
			}
			// a cell without value reuses the last cached cell matching it
			if(cell.getValue() == null && _cacheRow.contains(cell)) {
				int index = _cacheRow.indexOf(cell);
				currentRow.add(_cacheRow.get(index));
				
			}
			else{
				currentRow.add(cell);
				int index = _cacheRow.indexOf(cell);
				if(index == -1) {
					_cacheRow.add(cell);					
				}
				else {
					_cacheRow.set(index, cell);
				}
			}
			// A row is complete once it holds one cell per expression of the zone; it is then
			// committed and removed from the pending rows.
			if(currentRow.size() == _exprIDs.size()) {
				commitRow(currentRow);
				 _rowSet.remove(currentRow);
			}
		}	
	}
	
	private IDataSnapshotBuilder _dataDesc = null;
	private IContentBuilder _factory = null;
	private List<WebiInstanceBuilder> _zoneList = null;
	/**
	 * Maps each expression ID to the builder of the zone that uses it; if two zones list the same
	 * ID, the zone added later wins.
	 */
	private Map<Integer,WebiInstanceBuilder>_CELLBIID2ZONE = null;
	private static final int ZONEGROUPCOUNT = 4;
	
	/**
	 * Body, row and column zones get slots 1 to 3; every other type uses 0, which never stores an
	 * iterator, so each such zone numbers its rows on its own.
	 */
	private int ZONETYPE2INDEX(IZoneDesc z) {
		switch(z.getType().getMainType()) {
			case BODY: return 1; 
			case ROW: 	return 2;
			case COL: 	return 3;
		}
		return 0;
	}
	private WebiInstanceIterator[] _ZONE2ITER = null;
	
	public WebiZoneDataManager(IContentBuilder factory) {
		_factory = factory;
		_dataDesc  = _factory.createDataSnapshotBuilder();
		_zoneList = new ArrayList<WebiInstanceBuilder>();
		_CELLBIID2ZONE = new HashMap<Integer, WebiInstanceBuilder>();
		_ZONE2ITER = new WebiInstanceIterator[ZONEGROUPCOUNT];
		for(int i=0; i < ZONEGROUPCOUNT; i++) {
			_ZONE2ITER[i] = null;
		}
	}
	
	
	/**
	 * Each call commits every zone into the shared snapshot builder before returning it.
	 */
	public IDataSnapshotBuilder getDataBuilder(){
		for(WebiInstanceBuilder builder: _zoneList) {
			builder.commitZone(_dataDesc);
		}
		return _dataDesc;
	}
	
	public void addZone(ILayoutZone layoutZone, IZoneDesc zoneDesc, List<Integer>exprIDs){
		WebiInstanceIterator iter = null;		
		// Zones of the same main type reuse the first iterator stored for that type, so their row
		// indices continue from one zone to the next.
		if(ZONETYPE2INDEX(zoneDesc) != 0) {
			iter = _ZONE2ITER[ZONETYPE2INDEX(zoneDesc)];
		}
		if(iter == null) 
			iter = new WebiInstanceIterator();
		if(ZONETYPE2INDEX(zoneDesc) != 0) {
			_ZONE2ITER[ZONETYPE2INDEX(zoneDesc)] = iter;
		}
		WebiInstanceBuilder builder = new WebiInstanceBuilder(iter,layoutZone, zoneDesc, exprIDs);
		_zoneList.add(builder);
		for (Integer i: exprIDs) {
			_CELLBIID2ZONE.put(i, builder);
		}
	}
	
	public void initZones(Map<Integer,IExpressionRef> exprMap, Map<String,IStyleDescription> condFormat) {
		for(WebiInstanceBuilder builder: _zoneList) {
			builder.initZone(exprMap, condFormat);
		}
	}

	/**
	 * Does nothing with the name.
	 */
	public void setDebugLabel(String name){		
	}

	/**
	 * Cells whose BID matches no registered zone are logged and skipped.
	 */
	public void addData(InputStream input){
		ROParser roparser = new ROParser(input);

		Iterator<ROCell> iter = roparser.getIterator();
		
		while(iter.hasNext()){
			ROCell cell = iter.next();
			WebiInstanceBuilder builder = _CELLBIID2ZONE.get(cell.getBID());
			if(builder != null) {
				builder.queueValue(cell);			
			}
			else {
				System.out.println("Null builder for cell " + cell.getBID());
			}
		}
	}
}
