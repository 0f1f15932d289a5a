// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.model.hierarchy;

import java.util.List;

public class GeoHierarchy {
    private final String name;
    private final List<GeoAdminLevel> levels;

    public GeoHierarchy(String name, List<GeoAdminLevel> levels) {
        this.name = name;
        this.levels = levels;
    }
}
