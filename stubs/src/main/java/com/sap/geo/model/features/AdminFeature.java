// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.model.features;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import org.opengis.feature.Feature;

public interface AdminFeature extends Feature {
    FeatureIdentifier getIdentifier();
}
