// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.data;

public class Data {
    public int getCardinality() { return 0; }
    public int getValuesCount(int a0) { return 0; }
    public Object getValues() { return null; }
}
