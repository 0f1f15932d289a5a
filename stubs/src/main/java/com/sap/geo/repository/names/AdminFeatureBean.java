// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.repository.names;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;

public class AdminFeatureBean {
    public AdminFeatureBean() { }
    public void setAdminLevel(GeoAdminLevel adminLevel) {  }
    public void setFeatureIdentifier(FeatureIdentifier featureIdentifier) {  }
    public void setNameLang(String nameLang) {  }
    public void setNameValue(String nameValue) {  }
    public void setOriginalSearchedName(String originalSearchedName) {  }
}
