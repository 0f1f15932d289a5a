// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

public enum GeoQualification {
    GEO_MAPS, GEO_MAPS_BY_LONG_LAT;
}
