/*
 * Implements a ranking transform over one expression reference, with a ranking type, top and
 * bottom limits, and an optional list of context expressions. It writes itself as a ranking
 * element with attributes and an optional context child listing expression elements. create reads
 * back the first ranking element found among the children of a given element, with readContent and
 * readContext restoring the fields.
 */
package com.sap.sharedobjects.interfaces.projection.filter.impl;

import com.sap.sharedobjects.component.transformation.impl.ETransformType;
import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.projection.filter.ERankingType;
import com.sap.sharedobjects.interfaces.projection.filter.IRanking;
import com.sap.sharedobjects.model.ExpressionRef;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.List;

public class Ranking implements IRanking, ICheckIntegrity
{
	private IExpressionRef m_expression;
	private ERankingType m_type;
	private int m_top;
	private int m_bottom;
	private List<IExpressionRef> m_context;

	private final static String _tagOperator = "ranking";

	private final static String _attExprID = "expr_id";
	private final static String _attType = "type";

	private final static String _attTop = "top";
	private final static String _attBottom = "bottom";

	private final static String _tagContext = "context";
	private final static String _tagExpression = "expression";
	private final static String _attID = "id";

	public Ranking(IExpressionRef expr, ERankingType type, int top, int bottom)
	{
		m_expression = expr;
		m_type = type;
		m_top = top;
		m_bottom = bottom;
		m_context = null;
	}

	public Ranking(IExpressionRef expr, ERankingType type, int top, int bottom, List<IExpressionRef> context)
	{
		this(expr,type,top,bottom);
		m_context = context;
	}

	/**
	 * Used only by create; the UNKNOWN type and null expression keep checkIntegrity false until
	 * readContent fills them.
	 */
	private Ranking()
	{
		m_expression = null;
		m_type = ERankingType.UNKNOWN;
		m_top = 0;
		m_bottom = 0;
		m_context = null;
	}

	@Override
	public boolean checkIntegrity()
	{
		// Top and bottom are not checked, so zero values pass.
		if(m_expression == null)
			return false;

		if((m_type == null)||(m_type == ERankingType.UNKNOWN))
			return false;

		return true;
	}

	@Override
	public ETransformType getTransformType()
	{
		return ETransformType.RANKING;
	}

	@Override
	public IExpressionRef getExpression()
	{
		return m_expression;
	}

	@Override
	public ERankingType getType()
	{
		return m_type;
	}

	@Override
	public int getTop()
	{
		return m_top;
	}

	@Override
	public int getBottom()
	{
		return m_bottom;
	}

	@Override
	public List<IExpressionRef> getExplicitContext()
	{
		// A null or empty context both read as null, so callers and serialize need to test only
		// for null.
		return (m_context != null) && (m_context.size() > 0) ? m_context : null;
	}

	public static final String getRootTagName()
	{
		return _tagOperator;
	}

	public void serialize(XMLWriter writer)
	{
		writer.startTag(getRootTagName());

		// Assumes the expression and type are set, as checkIntegrity requires.
		m_expression.serializeRef(writer,_attExprID);

		writer.attribute(_attType, m_type.toSerial());

		// Zero counts as unset and is omitted; a nonzero int is written as float text, for example
		// 5 becomes "5.0".
		if(m_top != 0)
			writer.attribute(_attTop, Float.toString(m_top));
		if(m_bottom != 0)
			writer.attribute(_attBottom, Float.toString(m_bottom));

		List<IExpressionRef> context = getExplicitContext();
		if(context != null)
		{
			writer.startTag(_tagContext);
			for(IExpressionRef expr:context)
			{
				writer.startTag(_tagExpression);
				expr.serializeRef(writer, _attID);
				writer.endTag(_tagExpression);
			}
			writer.endTag(_tagContext);
		}

		writer.endTag(getRootTagName());
	}

	private final void readContent(XMLReader reader, XMLElement elem, IDefinition def)
	{
		m_expression = ExpressionRef.createFromSerialForm(def, reader, elem,_attExprID);
		m_type = ERankingType.fromSerial(reader.getAttribute(elem, _attType));
		// 0 is passed as the fallback, matching the omission of zero in serialize; Math.round
		// turns the parsed float back into the nearest int, so "5.0" reads back as 5.
		m_top = Math.round(reader.getFloatAttribute(elem, _attTop, 0));
		m_bottom = Math.round(reader.getFloatAttribute(elem, _attBottom, 0));

		XMLReader.XMLElement childValue = reader.firstChild(elem);
		while(childValue != null)
		{
			// If several context elements appear, the last one read replaces the earlier ones.
			if(childValue.getName().equals(_tagContext))
				m_context = readContext(reader, childValue, def);
			childValue = reader.nextSibling(childValue);
		}
	}

	private final static List<IExpressionRef> readContext(XMLReader reader, XMLElement elem, IDefinition def)
	{
		List<IExpressionRef> context = new ArrayList<IExpressionRef>();
		XMLReader.XMLElement childValue = reader.firstChild(elem);
		while(childValue != null)
		{
			// Only expression children are read; each contributes one reference taken from its id
			// attribute, in document order.
			if(childValue.getName().equals(_tagExpression))
			{
				IExpressionRef expr = ExpressionRef.createFromSerialForm(def, reader, childValue,_attID);
				context.add(expr);
			}
			childValue = reader.nextSibling(childValue);
		}
		return context;
	}

	public static IRanking create(XMLReader reader, XMLElement elem, IDefinition def)
	{
		IRanking result = null;

		XMLReader.XMLElement child = reader.firstChild(elem);
		while(child != null)
		{
			if(child.getName().equals(getRootTagName()))
			{
				Ranking item = new Ranking();
				item.readContent(reader, child, def);
				// Every ranking element is parsed, but only the first is kept; with none found the
				// method returns null.
				if(result == null)
					result = item;
			}
			child = reader.nextSibling(child);
		}

		return result;
	}

}
