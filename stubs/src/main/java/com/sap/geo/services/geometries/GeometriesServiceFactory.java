// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.services.geometries;

import com.sap.geo.repository.RepositoriesManager;

public class GeometriesServiceFactory {
    public static GeometriesService fromRepositoriesManager(RepositoriesManager repositoriesManager) { return new GeometriesService() { }; }
}
