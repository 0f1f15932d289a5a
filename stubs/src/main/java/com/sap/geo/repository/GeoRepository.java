// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.repository;

import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.repository.geometries.GeometriesRepository;
import com.sap.geo.repository.names.NamesRepository;
import java.util.List;

public class GeoRepository {
    private final String name;
    private final GeometriesRepository geometries;
    private final NamesRepository names;
    private final List<GeoAdminLevel> levels;
    private final List<GeoHierarchy> hierarchies;

    public GeoRepository(String name, GeometriesRepository geometries, NamesRepository names, List<GeoAdminLevel> levels, List<GeoHierarchy> hierarchies) {
        this.name = name;
        this.geometries = geometries;
        this.names = names;
        this.levels = levels;
        this.hierarchies = hierarchies;
    }
}
