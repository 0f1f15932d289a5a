// Stand-in for the semantic layer, part of the host: it cannot be had here. An expression's geo properties.
package com.sap.sl.sdk.impl;

import com.sap.sl.dictionary.GeoProperties;
import com.sap.sl.dictionary.GeoQualification;

/** Geographic by a level (GEO_MAPS) or by the ids of the objects giving longitude and latitude (GEO_MAPS_BY_LONG_LAT). */
class GeoPropertiesImpl implements GeoProperties {
    private final GeoQualification m_qualification;
    private final String m_level, m_longitudeId, m_latitudeId;

    GeoPropertiesImpl(GeoQualification qualification, String level, String longitudeId, String latitudeId) {
        m_qualification = qualification; m_level = level; m_longitudeId = longitudeId; m_latitudeId = latitudeId;
    }

    @Override public GeoQualification getGeoQualification() { return m_qualification; }
    @Override public String getGeoLevel() { return m_level; }
    @Override public String getLongitudeObjectId() { return m_longitudeId; }
    @Override public String getLatitudeObjectId() { return m_latitudeId; }
}
