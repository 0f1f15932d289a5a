// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.data;

public class AnalysisAxisAdapter {
    public DimensionLabelsAdapter[] getDimensionLabelsList() { return null; }
}
