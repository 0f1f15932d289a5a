// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.model.hierarchy;

public class FeatureIdentifier {
    private final String featureId;

    public FeatureIdentifier(String featureId, String repositoryName) { this.featureId = featureId; }
    public String getFeatureId() { return featureId; }
}
