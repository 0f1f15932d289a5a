// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
// GraphicInstance.makeGraph hands out one that answers render().
package com.businessobjects.visualization.rendering;

public class RenderEngine {
    public byte[] render() { return null; }
}
