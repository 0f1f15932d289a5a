/*
 * Turns chart data cells into zone data for a snapshot builder. setClientMap must run first: it
 * creates one CVOMInstanceBuilder per bid, bound to the zone the schema finds for that bid's
 * expression and to the expression's datatype. addData then parses a stream with CVOMROParser and
 * hands each cell to the builder for its bid, which appends the value as a row. getDataBuilder
 * finally commits each builder's zone into the snapshot builder created at construction and
 * returns it.
 */
package com.sap.sharedobjects.webi.builder.layout;

import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshotBuilder;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IZoneDataBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDataRowBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CVOMZoneDataManager implements IZoneDataManager {

	private IContentBuilder _factory = null;
	private IDataSnapshotBuilder _dataDesc = null;
	private IDataSchema _dataSchema = null;
	private Map<Integer, IExpressionRef> _exprMap = null;
	private Map<Integer, CVOMInstanceBuilder> _BID2BUILDER = null;

	/**
	 * Defines a value collector for a bid
	 */
	private class CVOMInstanceBuilder
	{

		private IZoneDesc _zoneDesc = null;
		private IZoneDataBuilder _dataBuilder = null;
		/**
		 * _col is the next column index this builder expects, and _prevValue is the last value
		 * queued, reused to fill skipped columns.
		 */
		private int _col = 0;
		ExpressionDatatype _type;
		String _prevValue = null;

		public CVOMInstanceBuilder(IZoneDesc zoneDesc, ExpressionDatatype type)
		{
			_zoneDesc = zoneDesc;
			_dataBuilder = _zoneDesc.createZoneDataBuilder();
			_col = 0;
			_type = type;
		}

		private void commitZone(IDataSnapshotBuilder builder)
		{
			// Each zone is committed with one instance per row, matching the single value that
			// addRow puts in each row.
			_dataBuilder.setInstanceCountPerRow(1);
			builder.addZone(_dataBuilder);
		}

		private void addRow(String value) {
			IZoneDataRowBuilder row = _dataBuilder.addRow();
			switch(_type)
			{
			case STRING:
				row.addValue(_factory.createStringValue(value));
				break;

			case NUMERIC:
				// Empty or missing numeric text is stored as 0.
				if (value == null || "".equals(value))
					value = "0";
				// Text that is not a number makes parseDouble throw NumberFormatException, which
				// propagates out of addData.
				double dVal= (new Double(Double.parseDouble(value))).doubleValue();
				row.addValue(_factory.createNumericValue(dVal));
				break;
			case DATE_TIME:
				// The chart data gives a date as text only: it is kept as the formatted value.
				row.addValue(_factory.createDateValue(null, value));
				break;
			default:
				System.out.println("Unhandled DataType " + _type + " !");
				break;
			}
		}

		private void queueValue(CVOMROParser.CVOMROCell cell)
		{
			String value = cell.getValue();
			Integer col = cell.getCol();
			Integer ic = cell.getICol();

			if (ic != null)
			{
				// An index column replaces the cell's own text with the formatted value already
				// stored at row ic, column 0 of this zone's data.
				IExpressionValue val = _dataBuilder.getValue(ic, 0);
				value = val.getFormattedValue();
			}

			// Skipped columns are filled by repeating the previous value. Example: after 'a' at
			// column 0, _col is 1; a cell with c=3 and value 'd' adds 'a' for columns 1 and 2,
			// then 'd', leaving _col at 4. A c that is not ahead of _col adds only its own value.
			if ((col != null) && (_col != col.intValue()))
			{
				while(_col < col)
				{
					addRow(_prevValue);
					_col++;
				}

			}

			addRow(value);

			_prevValue = value;
			_col++;
		}
	}

	public CVOMZoneDataManager(IDataSchema schema, IContentBuilder factory)
	{
		_factory = factory;
		_dataSchema = schema;
		_dataDesc = _factory.createDataSnapshotBuilder();
	}

	public void addData(InputStream input) {
		CVOMROParser roparser = new CVOMROParser(input);
		Iterator<CVOMROParser.CVOMROCell> iter = roparser.getIterator();
		while(iter.hasNext())
		{
			CVOMROParser.CVOMROCell cell = iter.next();
			// Relies on setClientMap having filled _BID2BUILDER with a builder for each bid the
			// stream contains.
			CVOMInstanceBuilder builder = _BID2BUILDER.get(cell.getBid());
			builder.queueValue(cell);
		}
	}

	public void setClientMap(Map<Integer, IExpressionRef> exprMap)
	{
		_exprMap = exprMap;
		_BID2BUILDER = new HashMap<Integer, CVOMInstanceBuilder>();

		for(Integer bid : _exprMap.keySet())
		{
			IExpressionRef expr = _exprMap.get(bid);
			IZoneDesc zone = _dataSchema.findZone(expr);
			_BID2BUILDER.put(bid, new CVOMInstanceBuilder(zone, expr.getDescription().getDatatype()));
		}

	}

	public IDataSnapshotBuilder getDataBuilder() {
		for(CVOMInstanceBuilder builder: _BID2BUILDER.values())
			builder.commitZone(_dataDesc);

		return _dataDesc;
	}

	public void initZones(Map<Integer, IExpressionRef> exprMap,
			Map<String, IStyleDescription> condFormat) {

	}

	public void setDebugLabel(String dbgTitle) {

	}

}
