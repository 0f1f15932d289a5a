// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization;

public class VisualizationEngine {
    private static final VisualizationEngine instance = new VisualizationEngine();

    public static VisualizationEngine getInstance() { return instance; }
}
