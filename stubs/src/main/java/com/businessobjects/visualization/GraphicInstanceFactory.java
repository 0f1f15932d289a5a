// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization;

import java.io.ByteArrayInputStream;

public class GraphicInstanceFactory {
    public GraphicInstance getGraphicInstance(ByteArrayInputStream a0) { return null; }
}
