// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.repository.names;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;

public class AdminFeatureBean {
    private GeoAdminLevel adminLevel;
    private FeatureIdentifier featureIdentifier;
    private String nameLang;
    private String nameValue;
    private String originalSearchedName;

    public AdminFeatureBean() { }
    public void setAdminLevel(GeoAdminLevel level) { adminLevel = level; }
    public void setFeatureIdentifier(FeatureIdentifier id) { featureIdentifier = id; }
    public void setNameLang(String lang) { nameLang = lang; }
    public void setNameValue(String value) { nameValue = value; }
    public void setOriginalSearchedName(String name) { originalSearchedName = name; }
}
