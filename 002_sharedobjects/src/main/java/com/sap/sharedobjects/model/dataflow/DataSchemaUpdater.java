/*
 * Adds expressions to an existing data schema, applying each change at once. The zone-type
 * variants create a brand-new zone on every call, add it to the schema and insert the expression
 * at position 0. The zone-specific variants register the expression with the definition builder,
 * then insert it into the zone at the given index unless the zone already holds it. Both paths
 * cast to the concrete DataSchema and ZoneDesc classes, so other implementations of the interfaces
 * are not accepted. complete() has nothing left to do.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.interfaces.IDefinitionBuilder;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IObjectUpdater;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaUpdater;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.Definition;

/**
 * This class provides functionalities to update a data schema.
 */
public class DataSchemaUpdater implements IDataSchemaUpdater, IObjectUpdater
{
    private IDefinitionBuilder m_defBuilder;
    private IDataSchema m_schema;

    public DataSchemaUpdater(IDefinitionBuilder defBuilder, IDataSchema schema)
    {
        m_defBuilder = defBuilder;
        m_schema = schema;
    }

    private IDefinitionBuilder getDefinitionBuilder()
    {
        return m_defBuilder;
    }

    public IExpressionRef addExpression(ZoneType type, IExpressionRef expr)
    {
        // No existing zone of the same type is reused: two calls with the same type give two
        // separate zones.
        ZoneDesc zone = new ZoneDesc ((Definition)m_defBuilder.getDefinition());
        ((DataSchema)m_schema).addZone(zone);

        // Every type except NONE is attached to axis 0 before setType runs; NONE zones stay
        // unattached.
        if (type != ZoneType.NONE)
            zone.setAttachment(0);
        zone.setType((DataSchema)m_schema, type);

        return addExpression(zone, 0, expr);
    }

    public IExpressionRef addExpression(ZoneType type, IExpressionDescription desc)
    {
        ZoneDesc zone = new ZoneDesc ((Definition)m_defBuilder.getDefinition());
        ((DataSchema)m_schema).addZone(zone);

        if (type != ZoneType.NONE)
            zone.setAttachment(0);
        zone.setType((DataSchema)m_schema, type);

        return addExpression(zone, 0, desc);
    }

    public IExpressionRef addExpression(IZoneDesc zone, int index, IExpressionRef expr)
    {
        return registerExpr(zone, index, getDefinitionBuilder().addExpression(expr));
    }

    public IExpressionRef addExpression(IZoneDesc zone, int index, IExpressionDescription desc)
    {
        return registerExpr(zone, index, getDefinitionBuilder().addExpression(desc));
    }

    /**
     * Both public paths end here after the definition builder has produced the ref.
     */
    private IExpressionRef registerExpr(IZoneDesc zone, int index, IExpressionRef expr)
    {
        // A ref already in the zone is returned without being inserted again, so repeated adds are
        // harmless.
        if (zone.findExpression(expr) == -1)
        {
            // The datatype comes from the ref's description, so the ref must have a non-null
            // description.
            ExpressionDatatype dt = expr.getDescription().getDatatype();
            ((ZoneDesc)zone).addExpression(index, expr, dt);
        }
        return expr;
    }

    /**
     * Nothing is buffered, since every add is applied to the schema as it is made.
     */
    public void complete()
    {}
}
