// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.repository.names;

import java.util.Iterator;

public interface IndexableByNames {
    Iterator<AdminFeatureBean> getFeaturesToIndex();
    String getTimestamp();
}
