/*
 * Holds style declarations as a map from property name to a space-separated value string. The map
 * is filled either by parsing a 'name: value;' text or by appendProperty, and toString writes it
 * back out. Units are stored as points at UNITRATIO metric units per point, and
 * getPropertyFragment reverses this when reading a fragment back.
 */
package com.sap.sharedobjects.webi.builder.layout;

import com.businessobjects.rebean.wi.model.reportspec.RGBColor;
import com.businessobjects.rebean.wi.model.reportspec.Unit;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class to build metric values style properties
 *
 * A stylebuilder holds a set of <property name>: <fragment1> <fragment2> ...;
 *
 */
class StyleBuilder {


	/** MediaUnit unit ratio */
	private static final int UNITRATIO = 50;

	/** Media unit in WEBI */
	private static final String MEDIAUNIT = "pt";

	private Map<String, String> _properties = null;

	public StyleBuilder()
	{
		_properties = new HashMap<String, String>();
	}

	public StyleBuilder(String fragment)
	{
		this();
		String[] prop = fragment.trim().split(";");
		for(int i = 0; i < prop.length; i++)
		{
			if (prop[i].trim().length() == 0)
				continue;

			// Example: 'color: red; bold' gives color mapped to 'red' and bold mapped to ''; an
			// entry with more than one colon splits into three or more slices and is dropped.
			String[] propSlice = prop[i].trim().split(":");
			switch(propSlice.length)
			{
			case 1:
				_properties.put(propSlice[0].trim(), "");
				break;
			case 2:
				_properties.put(propSlice[0].trim(), propSlice[1].trim());
				break;
			}
		}
	}

	/** Append a typed value to a logical name */
	public void appendProperty(String propertyName, Object... value)
	{
		// Each value is converted by its type and joined with single spaces, replacing any earlier
		// value for the name; an Integer gets the pt suffix as is, while a Unit's metric value is
		// first divided by UNITRATIO. Example: 'solid', 2 gives 'solid 2pt'.
		StringBuffer buf = new StringBuffer(512);
		for(int i = 0; i < value.length; i++)
		{
			if (value[i] instanceof String)
				buf.append((String)value[i]);
			else if (value[i] instanceof Unit)
				buf.append(((((Unit)value[i]).getMetricValue())/UNITRATIO)).append(MEDIAUNIT);
			else if (value[i] instanceof RGBColor)
				buf.append(((RGBColor)value[i]).toString());
			else if (value[i] instanceof Integer)
				buf.append((Integer)value[i]).append(MEDIAUNIT);
			else if (value[i] != null)
				buf.append(value[i].toString());


			if (i < value.length -1) buf.append(" ");
		}

		_properties.put(propertyName, buf.toString());
	}

	@Override
	public String toString() {

		StringBuffer buf = new StringBuffer(512);
		// HashMap iteration order is unspecified, so declarations can come out in any order.
		for(String key : _properties.keySet())
		{
			buf.append(key).append(": ").append(_properties.get(key)).append("; ");
		}
		return buf.toString();
	}

	public boolean hasProperty(String prop)
	{
		return _properties.containsKey(prop);
	}

	/** gets a property */
	public String getProperty(String prop)
	{
		return _properties.get(prop);
	}

	/** Get a fragment property object by name */
	public Object getPropertyFragment(String prop, Class<?> type, int index)
	{
		if (!hasProperty(prop))
			return null;

		String property = getProperty(prop);
		try {
			// Fragments are split on runs of spaces, and the pt suffix is stripped before parsing:
			// Integer reads '2pt' as 2, and Unit reads '10pt' as a Unit of 500. Any parse or index
			// failure is caught and gives null, as does a type not listed here.
			String[] propFragments = property.split(" +");

			if (index > propFragments.length)
				return null;

			String propFragment = propFragments[index];

			if (type == String.class)
				return propFragment;
			else if (type == Integer.class)
				return Integer.parseInt(propFragment.replaceAll(MEDIAUNIT, ""));
			else if (type == Unit.class)
			{
				return new Unit(Integer.parseInt(propFragment.replaceAll(MEDIAUNIT, ""))*UNITRATIO);
			}
			else if (type == RGBColor.class)
			{
				return new RGBColor(propFragment);
			}
		}catch (Exception e)
		{
			// not supported
		}

		return null;

	}

}
