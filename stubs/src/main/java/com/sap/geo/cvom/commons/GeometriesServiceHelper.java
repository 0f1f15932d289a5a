// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.cvom.commons;

import com.businessobjects.visualization.VisualizationClient;
import com.sap.geo.services.geometries.GeometriesService;
import java.util.Map;
import java.util.WeakHashMap;

public class GeometriesServiceHelper {
    /** The geometries service registered on each visualization client. */
    private static final Map<VisualizationClient,GeometriesService> services = new WeakHashMap<VisualizationClient,GeometriesService>();

    public static void register(GeometriesService service, VisualizationClient client) {
        synchronized (services) {
            services.put(client, service);
        }
    }
}
