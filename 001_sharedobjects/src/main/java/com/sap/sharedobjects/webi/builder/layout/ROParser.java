/*
 * Reads a table stream and exposes it as a sequence of cells. The constructor wraps the stream in
 * an XMLReader and advances to the first table element. getIterator hands both to a ROIterator,
 * which walks table, tr, td and cell elements in document order. Each cell element becomes a
 * ROCell carrying the row from its tr's r attribute, the column from its td's c attribute, and the
 * bid, formatted text, raw value and alerter ids read from the cell itself. ROCells compare and
 * hash by bid alone.
 */
package com.sap.sharedobjects.webi.builder.layout;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;

import java.io.InputStream;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterator view on Content tables */
public class ROParser {

	private XMLReader _reader = null;
	private XMLElement _tableRoot = null;

	/** XML report object tags */
	public static class ROTags
	{
		public static final String Document = "document";
		public static final String Report = "report";
		public static final String Page = "page";
		public static final String PageElement = "page_element";
		public static final String Table = "table";
		public static final String Tr = "tr";
		public static final String Td = "td";
		public static final String Cell = "cell";
		public static final String Ct = "ct";
		public static final String Value = "value";
		public static final String BlockInfos = "block-infos";
		public static final String AlerterInfos = "alerter-info";
	}

	public static class ROAttribs
	{
		public static final String Bid = "bid";
		public static final String Col = "c";
		public static final String Row = "r";
		public static final String AlerterId = "alerter-id";
		public static final String ItemId = "item-id";
		public static final String Type = "type";


	}
	/** Cell data */
	public class ROCell
	{

		private String _fmtValue = null;
		private String _value = null;
		private String _valueType = null;
		private Integer _bid = -1;
		private int _c = -1;
		private int _r = -1;
		private boolean hasAlerter = false;
		private int alerterID = 0;
		private int subalerterID = 0;

		/**
		 * Creates the cell entry
		 *
		 * @param reader the underlying xml reader
		 * @param cell the xml cell node
		 * @param row the row number
		 * @param col the col number
		 */
		public ROCell(XMLReader reader, XMLElement cell, int row, int col)
		{
			this._bid = reader.getAttribute(cell, ROAttribs.Bid, 0);
			this._c = col;
			this._r = row;

			// Find ct & value tag
			for(XMLElement child = reader.firstChild(cell);child != null; child = reader.nextSibling(child))
			{
				if (ROTags.Ct.equals(child.getName()))
					this._fmtValue = reader.getTextContent(child);
				else if (ROTags.Value.equals(child.getName()))
				{
					this._valueType = reader.getAttribute(child, ROAttribs.Type);
					this._value = reader.getTextContent(child);
				} else if (ROTags.AlerterInfos.equals(child.getName())) {
					// An alerter-info child marks the cell as alerted and records its alerter-id
					// and item-id, each read with 0 as the fallback.
					this.hasAlerter 	 = true;
					this.alerterID    = reader.getAttribute(child, ROAttribs.AlerterId, 0);
					this.subalerterID = reader.getAttribute(child, ROAttribs.ItemId, 0);
				}
			}



		}

		public Integer getBID() { return _bid;}
		public String getValue() { return _value; }
		public String getFmtValue() { return _fmtValue; }
		public String getValueType() { return _valueType; }
		public int getCol() { return _c; }
		public int getRow() { return _r; }

		/**
		 * Gives an empty string in place of a missing value tag, so callers can concatenate or
		 * compare without a null check.
		 */
		public String getValueNotNull() {
			if (_value == null)
				return "";
			return _value;
		}

		public String getFmtValueNotNull() {
			if (_fmtValue == null)
				return "";
			return _fmtValue;
		}

		public boolean hasAlerter() {
			return this.hasAlerter;
		}

		public int getAlerterID() {
			return this.alerterID;
		}

		public int getSubAlerterID() {
			return this.subalerterID;
		}

		@Override
		public boolean equals(Object obj) {
			// Equality uses only the bid, so cells at different rows or columns that share a bid
			// are equal and a hash set keeps one of them; hashCode is derived from the same bid,
			// so hashed collections stay consistent with equals.
			return _bid.equals(((ROCell)obj).getBID());
		}

		@Override
		public int hashCode() {
			return _bid.hashCode();
		}

	}

	/*
	 * Builds an iterator of cells
	 */
	public class ROIterator implements Iterator<ROCell>
	{

		private XMLReader _reader = null;
		private XMLElement _tableRoot = null;
		private XMLElement _tr = null;
		private XMLElement _td = null;
		private XMLElement _cell = null;
		private boolean _hasNext = true;
		private int _row = 0;
		private int _col = 0;


		/**
		 * Creates the iterator
		 *
		 * @param reader the source stream
		 * @param tableRoot the starting point on data
		 */
		public ROIterator(XMLReader reader, XMLElement tableRoot)
		{
			_reader = reader;
			_tableRoot = tableRoot;
			// Positions on the first cell of the first td of the first tr; if any of these is
			// absent, the iterator starts empty.
			_tr = _reader.firstChild(_tableRoot, ROTags.Tr);
			_hasNext = _tr != null;
			if (_hasNext)
			{
				_row = _reader.getAttribute(_tr, ROAttribs.Row, 0);
				_td = _reader.firstChild(_tr, ROTags.Td);
				_hasNext = _td != null;
				if (_hasNext)
				{
					_col = _reader.getAttribute(_td, ROAttribs.Col, 0);
					_cell = _reader.firstChild(_td, ROTags.Cell);
					_hasNext = _cell != null;
				}

			}
		}

		public boolean hasNext() {
			return _hasNext;
		}


		public ROCell next() {
			if (_hasNext)
			{
				// Creates current cell
				ROCell cell = new ROCell(_reader, _cell, _row, _col);
				// Find the next available cell
				_cell = _reader.nextSibling(_cell, ROTags.Cell);
				_hasNext = _cell != null;
				if (!_hasNext)
				{
					// When a td has no more cells, the next td of the same row is tried, and when
					// the row has no more tds, the next tr; row and column are re-read at each
					// step, so the following cell carries its own position.
					_td = _reader.nextSibling(_td, ROTags.Td);
					_hasNext = _td != null;
					if (!_hasNext)
					{
						// Example: tr r=0 holding td c=0 with cells bid 1 and 2, then tr r=1
						// holding td c=0 with a cell of bid 3, yields (row 0, col 0, bid 1), (0,
						// 0, 2), (1, 0, 3).
						_tr = _reader.nextSibling(_tr, ROTags.Tr);
						_hasNext = _tr != null;
						if (_hasNext)
						{
							_row = _reader.getAttribute(_tr, ROAttribs.Row, 0);
							_td = _reader.firstChild(_tr, ROTags.Td);
							// A new tr without a td, or a td without a cell, ends the iteration at
							// that point.
							_hasNext = _td != null;
							if (_hasNext)
							{
								_col = _reader.getAttribute(_td, ROAttribs.Col, 0);
								_cell = _reader.firstChild(_td, ROTags.Cell);
								_hasNext = _cell != null;

							}
						}
					}
					else
					{
						_col = _reader.getAttribute(_td, ROAttribs.Col, 0);
						_cell = _reader.firstChild(_td, ROTags.Cell);
						_hasNext = _cell != null;

					}
				}

				return cell;
			} else
				throw new NoSuchElementException();
		}

		/**
		 * Not supported
		 */
		public void remove() {

		}
	}

	/**
	 * Creates the parser
	 * @param istream the xml as provided by CVOM
	 */
	public ROParser(InputStream istream)
	{
		_reader = new XMLReader(istream);
		// Find root
		_tableRoot = _reader.nextTag(ROTags.Table);
		// A stream without a table element is rejected with a load exception, so a constructed
		// parser always holds a table root.
		if (_tableRoot == null)
			throw SOException.make(SharedObjectMessageKeys.LoadException, "Invalid file");
	}

	/**
	 * Gets an access iterator on table cells
	 * @return the iterator
	 */
	public Iterator<ROCell> getIterator()
	{
		return new ROIterator(_reader, _tableRoot);
	}

}
