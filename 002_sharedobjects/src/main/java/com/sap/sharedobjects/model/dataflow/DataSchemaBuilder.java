/*
 * Builds a new DataSchema step by step. Expressions are first registered with the definition
 * builder, and the refs it returns are attached to axes. Zone builders are looked up by an ordered
 * pair of axis ids and cached, so asking twice for the same pair returns the same builder. Filter
 * nodes, conditions and rankings are created as standalone objects, while parameters go into the
 * definition. complete() finishes every cached zone builder, checks the schema and then detaches.
 * After that, both the schema reference and the zone cache are null, so the builder must not be
 * reused.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.interfaces.IDefinitionBuilder;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IParameterRef;
import com.sap.sharedobjects.interfaces.SortElem;
import com.sap.sharedobjects.interfaces.enums.AxisType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.interfaces.projection.IZoneDescBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.EConditionOperator;
import com.sap.sharedobjects.interfaces.projection.filter.ENodeOperator;
import com.sap.sharedobjects.interfaces.projection.filter.ERankingType;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterConditionBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterNodeBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.IRanking;
import com.sap.sharedobjects.interfaces.projection.filter.SOValue;
import com.sap.sharedobjects.interfaces.projection.filter.impl.FilterCondition;
import com.sap.sharedobjects.interfaces.projection.filter.impl.FilterNode;
import com.sap.sharedobjects.interfaces.projection.filter.impl.Ranking;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides methods to modify a data schema.
 */
public class DataSchemaBuilder implements IDataSchemaBuilder
{
    /**
     * Receives every expression and parameter registration; the refs it returns are the ones
     * stored in the schema.
     */
    private IDefinitionBuilder m_defBuilder;
    /**
     * The schema under construction; it is set to null by detach(), which complete() also calls.
     */
    private DataSchema m_object;

    /**
     * Filled only by getZoneBuilder(int, int) and finished in complete(), which then sets it to
     * null.
     */
    private ArrayList<ZoneDescBuilder> m_zones = new ArrayList<ZoneDescBuilder> ();

    public DataSchemaBuilder(IDefinitionBuilder defBuilder)
    {
        m_defBuilder = defBuilder;
        m_object = new DataSchema ();
    }

    /// ----- Internal methods

    private IDefinitionBuilder getDefinitionBuilder()
    {
        return m_defBuilder;
    }

    /**
     * Any later axis, expression or sort call dereferences the null schema, so call this only once
     * building is over.
     */
    public void detach ()
    {
        m_object = null;
    }

    /// ----- Axis manipulation

    public int addDefaultAxis()
    {
        return m_object.addDefaultAxis ();
    }

    public int addAxis(AxisType orientation)
    {
        return m_object.addAxis (orientation);
    }

    public int addAxis(int parentAxis)
    {
        return m_object.addAxis (parentAxis);
    }

    /**
     * The ref kept on the axis and returned is the one produced by the definition builder, not the
     * argument, so callers should use the returned value.
     */
    public IExpressionRef addExpressionToAxis (int axisId, IExpressionRef expr)
    {
        // Register the expression in the definition, then attach the resulting ref to the axis
        IExpressionRef ref = getDefinitionBuilder().addExpression(expr);
        m_object.addExpressionToAxis (axisId, ref);
        return ref;
    }

    /**
     * The description is turned into a ref by the definition builder before it is attached.
     */
    public IExpressionRef addExpressionToAxis (int axisId, IExpressionDescription expr)
    {
        IExpressionRef ref = getDefinitionBuilder().addExpression(expr);
        m_object.addExpressionToAxis (axisId, ref);
        return ref;
    }

    /**
     * An empty list is ignored and leaves any earlier sort on the axis in place; a null list
     * throws NullPointerException at size().
     */
    public void setSort(int axisId, List<SortElem> sort)
    {
        if (sort.size() > 0)
            m_object.setSort(axisId, sort);
    }

    /// ----- Zone builder

    public IZoneDescBuilder createZoneBuilder()
    {
        // This builder is not put into m_zones, so complete() never finishes it; the caller passes
        // it to addZone() instead.
        return new ZoneDescBuilder (getDefinitionBuilder(), m_object);
    }

    /// ----- Filter definition builder

    public IFilterNodeBuilder createFilterNode (ENodeOperator op)
    {
        // Filter nodes and conditions are returned unattached to the schema; the caller decides
        // where they go.
        return new FilterNode (op);
    }

    public IFilterConditionBuilder createFilterCondition (IExpressionRef expr, EConditionOperator op)
    {
        return new FilterCondition (expr, op);
    }

    /**
     * Parameters are stored in the definition, not in the schema.
     */
    public IParameterRef createParameter (List<SOValue> values)
    {
        return getDefinitionBuilder().addParameter (values);
    }

    public IRanking createRanking (IExpressionRef expr, ERankingType type, int top, int bottom)
    {
        return new Ranking (expr, type, top, bottom);
    }

    public IRanking createRanking (IExpressionRef expr, ERankingType type, int top, int bottom, List<IExpressionRef> context)
    {
        return new Ranking (expr, type, top, bottom, context);
    }

    /// ----- Zone builder access

    public IZoneDescBuilder getZoneBuilder(int axisId)
    {
    	// -1 as the second id is the same value SchemaAxis uses for "no axis", so this asks for a
    	// zone bound to one axis only.
    	return getZoneBuilder (axisId, -1);
    }

    public IZoneDescBuilder getZoneBuilder (int axisId1, int axisId2)
    {
        // Zones are matched on the exact ordered pair, so (1, 2) and (2, 1) get different
        // builders; builders whose underlying zone is null are skipped.
        for (ZoneDescBuilder builder : m_zones)
        {
            ZoneDesc zone = builder.getUnderlyingZone();
            if (zone != null)
            {
                int[] attachs = zone.getAttachments();
                if (attachs[0] == axisId1 && attachs[1] == axisId2)
                    return builder;
            }
        }

        // If there is no match, a new builder is created, attached to the pair and cached, so a
        // second call with the same ids returns it.
        ZoneDescBuilder newBuilder = new ZoneDescBuilder(getDefinitionBuilder(), m_object);
        newBuilder.setAttachments (axisId1, axisId2);
        m_zones.add(newBuilder);
        return newBuilder;
    }

    public IZoneDesc addZone (IZoneDescBuilder builder)
    {
    	// The builder is only completed here; it is not added to m_zones.
    	IZoneDesc zone = builder.complete ();
    	return zone;
    }

    /// Validation

    public IDataSchema complete()
    {
        // Cached builders are finished before the integrity check so their zones are part of what
        // is checked.
        for (ZoneDescBuilder builder : m_zones)
            builder.complete();
        // Clearing the cache makes getZoneBuilder throw NullPointerException if it is called after
        // completion.
        m_zones = null;

        // The schema is captured before detach() clears m_object; on a failed check the builder is
        // still detached and null is returned.
        IDataSchema result = m_object;
        if (!m_object.checkIntegrity())
            result = null;
        detach();
        return result;
    }
}
