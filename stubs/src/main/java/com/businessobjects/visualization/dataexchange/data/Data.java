// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
// Its kinds StringLabelData and DoubleValueData hold the values, a flat array of one dimension.
package com.businessobjects.visualization.dataexchange.data;

import java.lang.reflect.Array;

public class Data {
    public int getCardinality() { return 1; }
    /** The count of values along a dimension, counted from 1. */
    public int getValuesCount(int dimension) { return dimension == 1 ? Array.getLength(getValues()) : 0; }
    public Object getValues() { return null; }
}
