// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.model.hierarchy;

import java.util.List;

public class GeoHierarchy {
    public GeoHierarchy(String name, List<GeoAdminLevel> levels) { }
}
