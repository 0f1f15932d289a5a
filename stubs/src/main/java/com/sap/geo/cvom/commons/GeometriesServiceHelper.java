// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.cvom.commons;

import com.businessobjects.visualization.VisualizationClient;
import com.sap.geo.services.geometries.GeometriesService;

public class GeometriesServiceHelper {
    public static void register(GeometriesService geometriesService, VisualizationClient visualizationClient) {  }
}
