// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.repository;

import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.repository.geometries.GeometriesRepository;
import com.sap.geo.repository.names.NamesRepository;
import java.util.List;

public class GeoRepository {
    public GeoRepository(String name, GeometriesRepository geometriesRepository, NamesRepository namesRepository, List<GeoAdminLevel> levels, List<GeoHierarchy> hierarchies) { }
}
