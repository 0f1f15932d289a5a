/*
 * Builds a single zone description for the definition that the parent definition builder is
 * assembling, and adds it to the active data schema once it is valid. Each setter forwards to the
 * held ZoneDesc and passes the schema along. Source zones and expressions are first added to the
 * definition builder, and the reference it hands back is the one used for the zone. complete()
 * runs the zone's integrity check and returns null when that check fails or after detach().
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.interfaces.IDefinitionBuilder;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.interfaces.projection.IZoneDescBuilder;
import com.sap.sharedobjects.model.Definition;

/**
 * Implementation of the Zone Description Builder interface.<br>
 */
public class ZoneDescBuilder implements IZoneDescBuilder {

    private IDefinitionBuilder m_defBuilder;

    private DataSchema m_schema;

    private ZoneDesc m_object;

    /**
     * Constructor.
     * 
     * @param defBuilder
     *            Parent definition builder. Must not be null.
     * @param schema
     *            Active {@link DataSchema}
     * 
     */

    public ZoneDescBuilder(IDefinitionBuilder defBuilder, DataSchema schema) {
        m_defBuilder = defBuilder;
        m_schema = schema;

        Definition def = (Definition) defBuilder.getDefinition();
        // The definition builder's result is cast to Definition, so any other implementation fails
        // here with a ClassCastException.
        m_object = new ZoneDesc(def);
    }

    // -----------------------------------------------------------------------------------------
    // IZoneDescBuilder Api
    // -----------------------------------------------------------------------------------------
    private IDefinitionBuilder getDefinitionBuilder() {
        return m_defBuilder;
    }

    protected ZoneDesc getUnderlyingZone() {
        return m_object;
    }

    public void detach() {
        m_object = null;
    }

    public void setAttachment(int axisId) {
        m_object.setAttachment(axisId);
        // Changing the attachment can change which type fits, so the default type is recomputed
        // against the schema after every attachment change.
        m_object.setDefaultType(m_schema);
    }

    public void setAttachments(int axisId1, int axisId2) {
        m_object.setAttachments(axisId1, axisId2);
        m_object.setDefaultType(m_schema);
    }

    public void setType(ZoneType type) {
        m_object.setType(m_schema, type);
    }

    public void setSource(IZoneDescRef srcZone) {
        // The definition builder's reference for the source zone is stored, not the caller's
        // reference, so the zone points at the entry the definition holds.
        m_object.setSource(m_schema, getDefinitionBuilder().addZone(srcZone));
    }

    public ZoneType getType() {
        return m_object.getType();
    }

    public IExpressionRef addExpression(IExpressionRef expr) {
        return registerExpr(getDefinitionBuilder().addExpression(expr));
    }

    public IExpressionRef addExpression(IExpressionDescription desc) {
        return registerExpr(getDefinitionBuilder().addExpression(desc));
    }

    /**
     * The zone is added to the schema only when its integrity check passes. The builder keeps its
     * object afterwards, so a later call runs the check and the add again.
     */
    public IZoneDesc complete() {
        IZoneDesc result = m_object;
        if (m_object != null) {
            if (m_object.checkIntegrity()) {
                m_schema.addZone(m_object);
            } else {
                result = null;
            }
        }
        return result;
    }

    private IExpressionRef registerExpr(IExpressionRef expr) {
        // findExpression returns -1 when the reference is absent, so adding the same expression
        // twice gives one zone entry, while the reference is returned both times.
        if (m_object.findExpression(expr) == -1) {
            // Does not exist. Add new zone expression
            ExpressionDatatype dt = expr.getDescription().getDatatype();
            m_object.addExpression(expr, dt);
        }
        return expr;
    }
}
