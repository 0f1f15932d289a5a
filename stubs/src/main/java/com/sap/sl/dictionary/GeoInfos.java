// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

public interface GeoInfos {
    String getNormalizedLabel();
    void setNormalizedLabel(String normalizedLabel);
    double getLongitude();
    void setLongitude(double longitude);
    double getLatitude();
    void setLatitude(double latitude);
    String getNavteqId();
    void setNavteqId(String navteqId);
}
