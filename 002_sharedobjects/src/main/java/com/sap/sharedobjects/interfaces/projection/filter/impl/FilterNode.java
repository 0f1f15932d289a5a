/*
 * Implements a filter node that is also its own builder: it holds a logical operator and an
 * ordered list of child items, either added through addChild or parsed from an OPERATOR element.
 * Reading passes each child element to Filter.readItem, so nested nodes and conditions are parsed
 * recursively, and writing serializes the children in list order inside the element.
 */
package com.sap.sharedobjects.interfaces.projection.filter.impl;

import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.projection.filter.EItemType;
import com.sap.sharedobjects.interfaces.projection.filter.ENodeOperator;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterItem;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterNode;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterNodeBuilder;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FilterNode implements IFilterNode, IFilterNodeBuilder
{
	private ENodeOperator m_operator;
	private List<IFilterItem> m_aOperands;

	private final static String _tagOperator = "OPERATOR";
	private final static String _attType = "type";

	public FilterNode(ENodeOperator op)
	{
		m_aOperands = new ArrayList<IFilterItem>();
		m_operator = op;
	}

	/**
	 * Used only by create, which sets the operator from XML afterwards.
	 */
	private FilterNode()
	{
		m_aOperands = new ArrayList<IFilterItem>();
		m_operator = ENodeOperator.UNKNOWN;
	}

	public static IFilterItem create(XMLReader reader, XMLReader.XMLElement elem, IDefinition def)
	{
		FilterNode item = new FilterNode();
		item.readContent(reader,elem, def);
		return item;
	}

	@Override
	public boolean checkIntegrity()
	{
		if((m_operator == null)||(m_operator == ENodeOperator.UNKNOWN))
			return false;

		// An empty node is invalid, and validity is recursive: one failing child makes the whole
		// node fail.
		if(m_aOperands.size() == 0)
			return false;

		for(IFilterItem item : m_aOperands)
		{
			if(!item.checkIntegrity())
				return false;
		}

		return true;
	}

	@Override
	public void addChild(IFilterItem child)
	{
		// Null children are ignored, so the list never holds null.
		if(child != null)
			m_aOperands.add(child);
	}

	@Override
	public IFilterNode complete()
	{
		if(checkIntegrity())
			return this;
		else
			return null;
	}

	@Override
	public EItemType getType()
	{
		return EItemType.NODE;
	}

	@Override
	public ENodeOperator getOperator()
	{
		return m_operator;
	}

	@Override
	public List<IFilterItem> getChildren()
	{
		// Returns the field itself, so changes made by callers alter this node's children.
		return m_aOperands;
	}

	@Override
	public int getChildCount()
	{
		return m_aOperands.size();
	}

	@Override
	public IFilterItem getChild(int iChild)
	{
		// ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to getChildCount()
		// - 1.
		return m_aOperands.get(iChild);
	}

	public Collection<IFilterItem> getIperands()
	{
		return m_aOperands;
	}

	public static final String getRootTagName()
	{
		return _tagOperator;
	}

	public void serialize(XMLWriter writer)
	{
		writer.startTag(getRootTagName());
		// Assumes a non-null operator; UNKNOWN would be written as its text "unknown".
		writer.attribute(_attType, m_operator.toSerial());

		for(IFilterItem item : m_aOperands)
		{
			item.serialize(writer);
		}

		writer.endTag(getRootTagName());
	}

	private final void readContent(XMLReader reader, XMLElement elem, IDefinition def)
	{
		m_operator = ENodeOperator.fromSerial(reader.getAttribute(elem, _attType));

		XMLReader.XMLElement childValue = reader.firstChild(elem);
		while(childValue != null)
		{
			IFilterItem item = Filter.readItem(reader, childValue, def);
			// Child elements with unrecognized tags yield null and are skipped.
			if(item != null)
				addChild(item);

			childValue = reader.nextSibling(childValue);
		}
	}

}
