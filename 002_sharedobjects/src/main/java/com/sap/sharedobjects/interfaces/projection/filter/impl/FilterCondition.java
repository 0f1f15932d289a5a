/*
 * Implements a filter condition that is also its own builder: the expression reference and
 * operator are set at construction, and values come either as static values held in a
 * ParameterDescription or as a parameter reference. The setters keep at most one value source, and
 * getValues prefers the parameter when one is set. Serialization writes the expression and
 * operator as attributes of a CONDITION element, and readContent restores them through the same
 * reference and enum helpers.
 */
package com.sap.sharedobjects.interfaces.projection.filter.impl;

import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IParameterDescription;
import com.sap.sharedobjects.interfaces.IParameterRef;
import com.sap.sharedobjects.interfaces.projection.filter.EConditionOperator;
import com.sap.sharedobjects.interfaces.projection.filter.EItemType;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterCondition;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterConditionBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.SOValue;
import com.sap.sharedobjects.model.ExpressionRef;
import com.sap.sharedobjects.model.ParameterDescription;
import com.sap.sharedobjects.model.ParameterRef;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.Collection;
import java.util.List;

public class FilterCondition implements IFilterCondition, IFilterConditionBuilder
{
	private EConditionOperator m_operator;
	private IExpressionRef m_expression;
	/**
	 * Static values are stored as the responses of a description built with a null argument,
	 * created lazily by addValue.
	 */
	private ParameterDescription m_staticValues;
	private IParameterRef m_param;

	private final static String _tagOperator = "CONDITION";

	private final static String _attExprID = "expr_id";
	private final static String _attOperator = "operator";

	public FilterCondition(IExpressionRef expr, EConditionOperator op)
	{
		m_operator = op;
		m_expression = expr;
		m_staticValues = null;
		m_param = null;
	}

	/**
	 * Used only by create; the UNKNOWN operator keeps checkIntegrity failing unless readContent
	 * finds a valid operator attribute.
	 */
	private FilterCondition()
	{
		m_operator = EConditionOperator.UNKNOWN;
		m_expression = null;
		m_staticValues = null;
		m_param = null;
	}

	public static IFilterCondition create(XMLReader reader, XMLReader.XMLElement elem, IDefinition def)
	{
		FilterCondition item = new FilterCondition();
		item.readContent(reader,elem, def);
		return item;
	}

	@Override
	public boolean checkIntegrity()
	{
		if(m_expression == null)
			return false;

		// An operator that fails to parse arrives as UNKNOWN, so both null and UNKNOWN are
		// rejected; values are not checked, so a condition with no values still passes.
		if((m_operator == null)||(m_operator == EConditionOperator.UNKNOWN))
			return false;

		return true;
	}

	@Override
	public void addValue(SOValue v)
	{
		// A null value is ignored; a non-null one lazily creates the static holder and drops any
		// parameter reference, switching the value source to static.
		if(v != null)
		{
			if(m_staticValues == null)
				m_staticValues = new ParameterDescription(null);

			m_staticValues.addResponse(v);
			m_param = null;
		}
	}

	@Override
	public void setValues(List<SOValue> values)
	{
		// Always replaces the holder with a new one, so values added earlier are discarded rather
		// than merged.
		m_staticValues = new ParameterDescription(null);

		m_staticValues.setResponse(values);
		m_param = null;
	}

	@Override
	public void setValues(IParameterRef param)
	{
		m_staticValues = null;
		m_param = param;
	}

	@Override
	public IFilterCondition complete()
	{
		// An incomplete condition yields null rather than an exception.
		if(checkIntegrity())
			return this;
		else
			return null;
	}

	@Override
	public EItemType getType()
	{
		return EItemType.CONDITION;
	}

	@Override
	public IExpressionRef getObject()
	{
		return m_expression;
	}

	@Override
	public EConditionOperator getOperator()
	{
		return m_operator;
	}

	@Override
	public Collection<SOValue> getValues()
	{
		// A parameter reference takes priority: its description's values are returned, or null
		// when it has no description. Otherwise the static values, or null when neither source is
		// set.
		if(m_param != null)
		{
			IParameterDescription desc = m_param.getDescription();
			if(desc == null)
				return null;
			return desc.getValues();
		}

		if(m_staticValues != null)
			return m_staticValues.getValues();

		return null;
	}

	public static final String getRootTagName()
	{
		return _tagOperator;
	}

	public void serialize(XMLWriter writer)
	{
		writer.startTag(getRootTagName());

		// Assumes the expression is set, which checkIntegrity requires of a completed condition.
		m_expression.serializeRef(writer,_attExprID);

		writer.attribute(_attOperator, m_operator.toSerial());

		if(m_param != null)
			m_param.serializeRef(writer);

		if(m_staticValues != null)
			m_staticValues.serializeResponse(writer);

		writer.endTag(getRootTagName());
	}

	/**
	 * The parameter is read first. Each value then goes through addValue, which clears it,
	 * so if XML holds both, the static values win.
	 */
	private final void readContent(XMLReader reader, XMLElement elem, IDefinition def)
	{
		m_expression = ExpressionRef.createFromSerialForm(def, reader, elem,_attExprID);
		m_operator = EConditionOperator.fromSerial(reader.getAttribute(elem, _attOperator));
		m_param = ParameterRef.createFromSerialForm(def, reader, elem);

		// The values are written inside a response element; the first one is searched at any depth.
		XMLReader.XMLElement childValue = reader.firstChild(elem, SOValue.getRootTagName());
		while(childValue != null)
		{
			java.lang.String childName = childValue.getName();

			if(childName.equals(SOValue.getRootTagName()))
			{
				SOValue	value = SOValue.create(reader,childValue);
				this.addValue(value);
			}

			childValue = reader.nextSibling(childValue);
		}
	}
}
