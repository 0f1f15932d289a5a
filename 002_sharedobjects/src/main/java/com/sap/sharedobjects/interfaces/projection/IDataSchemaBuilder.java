/*
 * Assembles a data schema step by step. Axes are added by type, by default or under a parent axis,
 * and each of these calls returns an int. Axes are then filled with expressions and given sort
 * orders. Zone builders, filter nodes, filter conditions, parameters and rankings come from
 * factory methods. Zone builders are registered through addZone, and complete then produces the
 * finished schema.
 */
package com.sap.sharedobjects.interfaces.projection;

import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IObjectBuilder;
import com.sap.sharedobjects.interfaces.IParameterRef;
import com.sap.sharedobjects.interfaces.SortElem;
import com.sap.sharedobjects.interfaces.enums.AxisType;
import com.sap.sharedobjects.interfaces.projection.filter.EConditionOperator;
import com.sap.sharedobjects.interfaces.projection.filter.ENodeOperator;
import com.sap.sharedobjects.interfaces.projection.filter.ERankingType;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterConditionBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterNodeBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.IRanking;
import com.sap.sharedobjects.interfaces.projection.filter.SOValue;

import java.util.List;

public interface IDataSchemaBuilder extends IObjectBuilder
{
	int addDefaultAxis();
	int addAxis(AxisType type);
	int addAxis(int parentAxis);
	/**
	 * Accepts either an existing expression reference or a description, and both overloads return
	 * a reference.
	 */
	IExpressionRef addExpressionToAxis(int axis, IExpressionRef ref);
	IExpressionRef addExpressionToAxis(int axis, IExpressionDescription desc);
	void setSort(int axis, List<SortElem> sort);

	IZoneDescBuilder createZoneBuilder();
	IFilterNodeBuilder createFilterNode(ENodeOperator op);
	IFilterConditionBuilder createFilterCondition(IExpressionRef expr, EConditionOperator operator);
	/**
	 * Builds a parameter reference from a list of values.
	 */
	IParameterRef createParameter(List<SOValue> values);
	/**
	 * A ranking takes an expression, a ranking type and top and bottom counts.
	 */
	IRanking createRanking(IExpressionRef expr, ERankingType type, int top, int bottom);
	/**
	 * Also takes the expressions used to partition the ranking.
	 */
	IRanking createRanking(IExpressionRef expr, ERankingType type, int top, int bottom, List<IExpressionRef> partitionBy);

	/**
	 * Zone builders can be fetched by a single index or by an axis and zone pair.
	 */
	IZoneDescBuilder getZoneBuilder(int index);
	IZoneDescBuilder getZoneBuilder(int axis, int zone);
	
	/**
	 * Turns a configured zone builder into a zone description that belongs to the schema.
	 */
	IZoneDesc addZone(IZoneDescBuilder zone);
	
	IDataSchema complete();
	
}
