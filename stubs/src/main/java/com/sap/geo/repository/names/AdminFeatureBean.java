// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.repository.names;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;

public class AdminFeatureBean {
    public AdminFeatureBean() { }
    public void setAdminLevel(GeoAdminLevel a0) {  }
    public void setFeatureIdentifier(FeatureIdentifier a0) {  }
    public void setNameLang(String a0) {  }
    public void setNameValue(String a0) {  }
    public void setOriginalSearchedName(String a0) {  }
}
