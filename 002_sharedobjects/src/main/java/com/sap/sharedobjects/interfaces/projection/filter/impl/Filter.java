/*
 * Wraps one root filter item and reads or writes it under a filter element. Reading walks the
 * children of a given element, looks for filter elements and hands each of their children to
 * readItem, which dispatches on tag name to FilterNode or FilterCondition; those call readItem
 * back for nested items, so the tree is parsed recursively.
 */
package com.sap.sharedobjects.interfaces.projection.filter.impl;

import com.sap.sharedobjects.component.transformation.impl.ETransformType;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.projection.filter.IFilter;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterItem;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

public class Filter implements IFilter
{
	private IFilterItem m_root;

	private final static String _tagRoot = "filter";

	private Filter(){
		m_root = null;
	}

	public Filter(IFilterItem root)
	{
		this();
		// A null root is rejected with an exception, so serialize can rely on a root being
		// present.
		if(root == null)
			throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "NULL filter");

		m_root = root;
	}

	@Override
	public ETransformType getTransformType()
	{
		return ETransformType.FILTER;
	}

	@Override
	public IFilterItem getRoot()
	{
		return m_root;
	}

	public static final String getRootTagName()
	{
		return _tagRoot;
	}

	public void serialize(XMLWriter writer)
	{
		writer.startTag(getRootTagName());
		m_root.serialize(writer);
		writer.endTag(getRootTagName());
	}

	public static IFilterItem readItem(XMLReader reader, XMLElement elem, IDefinition def)
	{
		// Elements with any other tag name leave this null, and callers skip them.
		IFilterItem item = null;
		if(elem.getName().equals(FilterNode.getRootTagName()))
		{
			item = FilterNode.create(reader,elem, def);
		}
		else if(elem.getName().equals(FilterCondition.getRootTagName()))
		{
			item = FilterCondition.create(reader,elem, def);
		}
		return item;
	}

	public static IFilter create(XMLReader reader, XMLReader.XMLElement elem, IDefinition def)
	{
		Filter filter = null;

		XMLElement childRoot = reader.firstChild(elem);
		while(childRoot != null)
		{
			if(childRoot.getName().equals(getRootTagName()))
			{
				XMLElement childFilter = reader.firstChild(childRoot);
				while(childFilter != null)
				{
					IFilterItem root = readItem(reader, childFilter, def);
					// Only the first recognized item becomes the root; later items, including
					// those under further filter elements, are parsed but dropped, and if none is
					// found the method returns null.
					if(filter == null && root != null)
						filter = new Filter(root);

					childFilter = reader.nextSibling(childFilter);
				}
			}

			childRoot = reader.nextSibling(childRoot);
		}

		return filter;
	}

}
