// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

import java.util.ArrayList;

public class AnalysisAxis {
    public AnalysisAxis() { }
    public ArrayList<DimensionLabels> getDimensionLabels() { return null; }
    public void addDimensionLabels(DimensionLabels a0) {  }
}
