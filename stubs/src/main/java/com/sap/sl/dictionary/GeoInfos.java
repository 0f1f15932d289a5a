// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

public interface GeoInfos {
    String getNormalizedLabel();
    void setNormalizedLabel(String a0);
    double getLongitude();
    void setLongitude(double a0);
    double getLatitude();
    void setLatitude(double a0);
    String getNavteqId();
    void setNavteqId(String a0);
}
