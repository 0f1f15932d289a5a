// Stand-in for the semantic layer, part of the host: it cannot be had here. The dictionary's expressions.
package com.sap.sl.sdk.impl;

import com.sap.sl.dataprovider.impl.SdkDataProviderImpl;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.dictionary.AttributeExpression;
import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.DimensionExpression;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.dictionary.GeoProperties;
import com.sap.sl.dictionary.GeoQualification;
import com.sap.sl.dictionary.MeasureExpression;
import com.sap.sl.dictionary.Variable;

import java.util.Collections;
import java.util.List;

/** A dictionary expression: a data provider's object or a variable; geographic once setAsGeo was called. */
public abstract class ExpressionImpl implements DictionaryExpression {
    private final String m_id, m_name, m_description, m_dsObjectId, m_dpId;
    private final ExpressionQualification m_qualification;
    private final DataType m_type;
    private GeoPropertiesImpl m_geo;

    ExpressionImpl(String id, String name, String description, String dsObjectId, String dpId, ExpressionQualification qualification, DataType type) {
        m_id = id; m_name = name; m_description = description; m_dsObjectId = dsObjectId; m_dpId = dpId;
        m_qualification = qualification; m_type = type;
    }

    @Override public String getID() { return m_id; }
    @Override public String getName() { return m_name; }
    @Override public String getDescription() { return m_description; }
    @Override public String getDataSourceObjectID() { return m_dsObjectId; }
    @Override public String getDataProviderID() { return m_dpId; }
    @Override public String getFormulaLanguageID() { return "[" + m_name + "]"; }
    @Override public ExpressionQualification getQualification() { return m_qualification; }
    @Override public DataType getType() { return m_type; }
    @Override public boolean isGeo() { return m_geo != null; }
    @Override public GeoProperties getGeoProperties() { return m_geo; }
    @Override public void setAsGeo(String geoLevel) { m_geo = new GeoPropertiesImpl(GeoQualification.GEO_MAPS, geoLevel, null, null); }
    /** By its longitude and latitude objects (either may be null), keeping the level set before. */
    @Override public void setAsGeo(DictionaryExpression longitude, DictionaryExpression latitude) {
        m_geo = new GeoPropertiesImpl(GeoQualification.GEO_MAPS_BY_LONG_LAT, m_geo == null ? null : m_geo.getGeoLevel(),
            longitude == null ? null : longitude.getID(), latitude == null ? null : latitude.getID());
    }

    /** An object of a data provider, "dpId.key", on the data source object "key". */
    static DPExpression create(SdkDataProviderImpl dp, DataSourceInfoImpl.SourceObject object) {
        return object.qualification == ExpressionQualification.MEASURE ? new Measure(dp, object) : new Dimension(dp, object);
    }

    /** Named in formulas with its data provider's name, "[Query 1].[Revenue]", as names repeat across data providers. */
    abstract static class DPObject extends ExpressionImpl implements DPExpression {
        private final SdkDataProviderImpl m_dp;
        private boolean m_decimal;

        DPObject(SdkDataProviderImpl dp, DataSourceInfoImpl.SourceObject object) {
            // The data source object id of a universe (QT) or personal source is in the host's ".key" form.
            super(dp.getID() + "." + object.key, object.name, null, dp.getSource().getDataSourceType() == DataSourceType.OPEN ? object.key : "." + object.key,
                (String) dp.getID(), object.qualification, object.type);
            m_dp = dp;
        }

        @Override public String getFormulaLanguageID() { return "[" + m_dp.getName() + "]." + super.getFormulaLanguageID(); }

        @Override public List<AttributeExpression> getAttributes() { return Collections.emptyList(); }
        @Override public boolean isDecimal() { return m_decimal; }
        @Override public void setDecimal(Boolean decimal) { m_decimal = decimal; }
    }

    static class Dimension extends DPObject implements DimensionExpression {
        Dimension(SdkDataProviderImpl dp, DataSourceInfoImpl.SourceObject object) {
            super(dp, object);
        }
    }

    static class Measure extends DPObject implements MeasureExpression {
        Measure(SdkDataProviderImpl dp, DataSourceInfoImpl.SourceObject object) {
            super(dp, object);
        }
    }

    /** A variable: its definition is the formula in token form ("f301$o<id>$f304$i2"). */
    static class VariableImpl extends ExpressionImpl implements Variable {
        private final String m_definition, m_associatedDimensionId;

        VariableImpl(String id, String name, String description, ExpressionQualification qualification, DataType type, String definition, String associatedDimensionId) {
            super(id, name, description, null, null, qualification, type);
            m_definition = definition; m_associatedDimensionId = associatedDimensionId;
        }

        @Override public String getAssociatedDimensionID() { return m_associatedDimensionId; }
        @Override public String getDefinition() { return m_definition; }
    }
}
