// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization;

import com.businessobjects.visualization.fmtlibbridge.BoI18nFormatFactory;
import java.util.ArrayList;
import java.util.List;

public class VisualizationClient {
    private final VisualizationEngine engine;
    private final List<BoI18nFormatFactory> formatFactories = new ArrayList<BoI18nFormatFactory>();
    private final GraphicInstanceFactory graphicInstanceFactory = new GraphicInstanceFactory();

    public VisualizationClient(VisualizationEngine engine) { this.engine = engine; }
    public void addFormatFactory(BoI18nFormatFactory factory) { formatFactories.add(factory); }
    public GraphicInstanceFactory getGraphicInstanceFactory() { return graphicInstanceFactory; }
}
