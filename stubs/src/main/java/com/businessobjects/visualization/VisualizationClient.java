// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization;

import com.businessobjects.visualization.fmtlibbridge.BoI18nFormatFactory;

public class VisualizationClient {
    public VisualizationClient(VisualizationEngine a0) { }
    public void addFormatFactory(BoI18nFormatFactory a0) {  }
    public GraphicInstanceFactory getGraphicInstanceFactory() { return null; }
}
