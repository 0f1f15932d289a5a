// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
// Instances come from GraphicInstanceFactory, which reads a chart description into one that answers these members.
package com.businessobjects.visualization;

import com.businessobjects.visualization.dataexchange.data.DataAdapter;
import com.businessobjects.visualization.dataexchange.definition.DataDescriptor;
import com.businessobjects.visualization.rendering.RenderEngine;
import java.io.ByteArrayOutputStream;

public class GraphicInstance {
    public DataDescriptor getDataDescriptor() { return null; }
    public DataAdapter getDataAdapter() { return null; }
    public void serialize(ByteArrayOutputStream out, boolean withData) {  }
    public RenderEngine makeGraph(int outputFormat, boolean withData) { return null; }
    public String getGraphicId() { return null; }
    public void turnTo(String graphicId) {  }
}
