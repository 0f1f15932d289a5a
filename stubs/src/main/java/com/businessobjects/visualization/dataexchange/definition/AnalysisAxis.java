// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

import java.util.ArrayList;

public class AnalysisAxis {
    private final ArrayList<DimensionLabels> dimensionLabels = new ArrayList<DimensionLabels>();

    public AnalysisAxis() { }
    public ArrayList<DimensionLabels> getDimensionLabels() { return dimensionLabels; }
    public void addDimensionLabels(DimensionLabels labels) { dimensionLabels.add(labels); }
}
