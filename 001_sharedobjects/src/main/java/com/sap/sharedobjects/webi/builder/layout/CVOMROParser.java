/*
 * Reads a chart data stream as a flat sequence of cells. The constructor wraps the stream in an
 * XMLReader and advances to the first data_set element, and getIterator hands that reader and
 * element to a CVOMROIterator. The iterator walks the data_set's data_expr and data_exprs children
 * in document order. Each data_expr becomes one cell, and each dv under a data_exprs becomes one
 * cell, all tagged with the enclosing element's bid. Parser and iterator share one reader, and
 * each child or sibling step filters on the _DataExprOrExprs tag list filled in the constructor.
 */
package com.sap.sharedobjects.webi.builder.layout;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * CVOM Report Object reader for webi reports
 *
 */
public class CVOMROParser{

	private XMLReader _reader = null;
	private XMLElement _root = null;
	private Collection<String> _DataExprOrExprs = null;

	/** XML report object tags */
	public static final class ROTags
	{
		public static final String Document = "document";
		public static final String Report = "report";
		public static final String Page = "page";
		public static final String PageElement = "page_element";
		public static final String XElement = "xelement";

		public static final String DataSet = "data_set";
		public static final String DataExprs = "data_exprs";
		public static final String DataExpr = "data_expr";
		public static final String DV = "dv";

	}

	public static final class ROAttribs
	{
		public static final String Bid = "bid";
		public static final String Col = "c";
		public static final String IndexCol = "ic";
		public static final String Type = "type";
	}


	/** Cell data */
	public class CVOMROCell
	{
		private int _bid = 0;
		private String _value = null;
		private Integer _col = null;
		private Integer _ic = null;
		private String _type = null;

		/**
		 * Creates a cell
		 *
		 * @param bid
		 * @param value
		 * @param col
		 * @param ic
		 * @param type
		 */
		public CVOMROCell(int bid, String value, Integer col, Integer ic, String type)
		{
			_bid = bid;
			_value = value;
			_col = col;
			_ic = ic;
			_type = type;
		}

		public int getBid() { return _bid;}
		public String getValue() { return _value; }
		public Integer getCol() { return _col; }
		public Integer getICol() { return _ic; }
		public String getType() { return _type; }

	}

	/*
	 * Builds an iterator on cvom report data
	 */
	public class CVOMROIterator implements Iterator<CVOMROCell>
	{

		private XMLReader _reader = null;
		private XMLElement _datasetroot = null;
		private boolean _hasNext = true;

		private XMLElement _dataexprs = null;
		private int _bid = 0;
		private boolean _isSingleExpr = false;

		private XMLElement _dv = null;
		private String _value = null;

		/** Computes the next available element */
		private void findNext()
		{
			// Settles on the next element that can yield a cell: a data_expr always can, while a
			// data_exprs with no dv child is passed over and the loop moves to its next sibling;
			// once _dataexprs is null, _hasNext turns false and iteration ends.
			boolean loop;
			do {
				loop = false;
				_hasNext = _dataexprs != null;
				if (_hasNext)
				{
					// The bid is read once per data element, with 0 passed as the fallback, and is
					// stamped on every cell produced from that element.
					_bid = _reader.getAttribute(_dataexprs, ROAttribs.Bid, 0);
					if (ROTags.DataExpr.equals(_dataexprs.getName())) {
						_isSingleExpr = true;
						_value = _reader.getTextContent(_dataexprs);

					}
					else { // exprs
						_isSingleExpr = false;
						_dv = _reader.firstChild(_dataexprs, ROTags.DV);
						_hasNext = _dv != null;
						if (!_hasNext)
						{
							loop = true;
							_dataexprs = _reader.nextSibling(_dataexprs, _DataExprOrExprs);
						}
					}
				}
			} while(loop);
		}


		/**
		 * Creates the iterator
		 *
		 * @param reader the source stream
		 * @param tableRoot the starting point on data
		 */
		public CVOMROIterator(XMLReader reader, XMLElement tableRoot)
		{
			_reader = reader;
			_datasetroot = tableRoot;
			_dataexprs = _reader.firstChild(_datasetroot, _DataExprOrExprs);

			findNext();
		}

		public boolean hasNext() {
			return _hasNext;
		}

		public CVOMROCell next() {
			if (_hasNext)
			{
				CVOMROCell cell = null;

				// A single data_expr becomes one cell with column 0 and no index column or type,
				// after which the iterator moves straight to the next data element.
				if (_isSingleExpr)
				{
					cell = new CVOMROCell(_bid, _value, 0, null, null);
					_dataexprs = _reader.nextSibling(_dataexprs, _DataExprOrExprs);
					findNext(); // cycle data
				}
				else
				{
					// c and ic are read with null as the fallback, so a consumer can tell a dv
					// without a column from one at column 0.
					Integer c = _reader.getAttribute(_dv, ROAttribs.Col, null);
					Integer ic = _reader.getAttribute(_dv, ROAttribs.IndexCol, null);
					String type = _reader.getAttribute(_dv, ROAttribs.Type);
					String value = _reader.getTextContent(_dv);

					cell = new CVOMROCell(_bid, value, c, ic, type);
					// Example: a data_exprs with bid 3 holding dv c=0 'a' and dv c=2 'b', followed
					// by a data_expr with bid 5 'x', yields cells (3,'a',0), (3,'b',2), (5,'x',0);
					// the step to the next data element happens only after the last dv.
					_dv = _reader.nextSibling(_dv, ROTags.DV);
					_hasNext = _dv != null;
					if (!_hasNext)
					{
						_dataexprs = _reader.nextSibling(_dataexprs, _DataExprOrExprs);
						findNext(); // find data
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

	public CVOMROParser(InputStream istream)
	{
		_DataExprOrExprs = new ArrayList<String>(2);
		_DataExprOrExprs.add(ROTags.DataExprs);
		_DataExprOrExprs.add(ROTags.DataExpr);

		_reader = new XMLReader(istream);
		// Find root
		_root = _reader.nextTag(ROTags.DataSet);
		// A stream without a data_set element is rejected with a load exception, so a constructed
		// parser always holds a root.
		if (_root == null)
			throw SOException.make(SharedObjectMessageKeys.LoadException, "Invalid file");
	}

	/**
	 * Gets an access iterator on data set cells
	 * @return the iterator
	 */
	public Iterator<CVOMROCell> getIterator()
	{
		return new CVOMROIterator(_reader, _root);
	}
}
