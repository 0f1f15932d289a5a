package com.sap.sharedobjects.component.webi.impl;

import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;
import com.sap.sharedobjects.webi.consumer.query.WebIDataProvider;
import com.sap.sl.cdp.customdatasource.CDPResultObject;
import com.sap.sl.cdp.customdatasource.CDPResultObjectList;
import com.sap.sl.datasource.AggregationFunction;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasource.ObjectType;

/**
 * This class is a snaoshot of an CDP object that can be put in a Share Object Resource. This description is used to:
 * Write custom dimension to a shared objects at <br>
 * Create a CDP object
 *
 */
public class CDPObject {
	
	/**
	 * Key scoped to the data provider, built by WebIDataProvider.getSpecificKey from the dp ID and
	 * the CDP object ID.
	 */
	private String m_id = null;
	private String m_caption = null;
	private String m_format = null;
	private AggregationFunction m_aggFunc = null;
	private DataType m_datatype = null;
	private ObjectType m_qualif = null; // we expect a valid qualification
	
	/**
	 * Scoped key of the linked dimension. It stays null when the CDP object has no linked
	 * dimension.
	 */
	private String m_cdpDim = null;
	
	private CDPObject()
	{	}
	
	/**
	 * Snapshot of a live CDP object. Both its ID and its dimension key are scoped with the same
	 * dpID, so setProperties can match them again.
	 */
	public CDPObject(String dpID, CDPResultObject cdpObject)
	{
		this();
		this.m_id = WebIDataProvider.getSpecificKey(dpID, cdpObject.getId());
		this.m_caption = cdpObject.getName();
		this.m_format = cdpObject.getFormat();
		this.m_aggFunc = cdpObject.getAggregateFunction();
		this.m_datatype = cdpObject.getDataType();
		this.m_qualif = cdpObject.getQualification();
		CDPResultObject dimObj = cdpObject.getLinkedDimension();
		if (dimObj != null){
			this.m_cdpDim = WebIDataProvider.getSpecificKey(dpID, dimObj.getId());
		}
	}
	
	public CDPObject(XMLReader reader, XMLReader.XMLElement elem)
	{
		this.readContentV1(reader, elem);
	}
	
	public String getID()
	{
		return this.m_id;
	}
	
	/**
	 * This method is to set back the SDK object with their original value
	 * @param cdpObject the object to update 
	 * @param dpID the current dp ID
	 * @param cdpObjects the list of all existing dimension (needed for looking up dimension if not provided in so object. Else unused)
	 */
	public void setProperties(CDPResultObject cdpObject, String dpID, CDPResultObjectList cdpObjects)
	{
		cdpObject.setQualification(this.m_qualif);
		cdpObject.setAggregateFunction(this.m_aggFunc);
		cdpObject.setName(this.m_caption);
		cdpObject.setFormat(this.m_format);
		cdpObject.setDataType(this.m_datatype);
		// dimension is not null and not empty
		if (this.m_cdpDim != null && this.m_cdpDim.length() > 0) {
			for (CDPResultObject obj : cdpObjects){
				String id = WebIDataProvider.getSpecificKey(dpID, obj.getId());
				if (this.m_cdpDim.equals(id)){
					cdpObject.setLinkedDimension(obj);
					break;
				}
			}
		}
	}
	
	private static final String m_tagName = "CDPObject";
	private static final String m_attId = "id";
	private static final String m_attName = "name";
	private static final String m_attFormat = "format";
	private static final String m_attAgg = "aggFunc";
	private static final String m_attDatatype = "datatype";
	private static final String m_attQualif = "qualification";
	private static final String m_attDimKey = "dimKey";
	
	/**
	 * @return the name of the element
	 */
	public static String getRootTagName()
	{ return m_tagName;}
	
	/**
	 * Writes one element with every value as an attribute. Aggregation, datatype and qualification
	 * are written with toString and read back with getByName, so both sides must use the same
	 * names.
	 */
	public void serialize(XMLWriter writer)
	{
		writer.startTag(getRootTagName());
		writer.attribute(m_attId, this.m_id);
		writer.attribute(m_attName, this.m_caption);
		writer.attribute(m_attFormat, this.m_format);
		writer.attribute(m_attAgg, this.m_aggFunc.toString());
		writer.attribute(m_attDatatype, this.m_datatype.toString());
		writer.attribute(m_attQualif, this.m_qualif.toString());
		writer.attribute(m_attDimKey, this.m_cdpDim);
		writer.endTag(getRootTagName());
	}
	
	/**
	 * Attribute names must stay the same as those used in serialize.
	 */
	private final void readContentV1(
		XMLReader reader,
		XMLReader.XMLElement elem)
	{
		this.m_id = reader.getAttribute(elem, m_attId);
		this.m_caption = reader.getAttribute(elem, m_attName);
		this.m_format = reader.getAttribute(elem, m_attFormat);
		this.m_aggFunc = AggregationFunction.getByName(reader.getAttribute(elem, m_attAgg));
		this.m_datatype = DataType.getByName(reader.getAttribute(elem, m_attDatatype));
		this.m_qualif = ObjectType.getByName(reader.getAttribute(elem, m_attQualif));
		this.m_cdpDim = reader.getAttribute(elem, m_attDimKey);
	}
}
