// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.data.impl;

import com.businessobjects.visualization.dataexchange.data.Data;

public class DoubleValueData extends Data {
    private final double[] values;

    public DoubleValueData(double[] values) { this.values = values; }
    @Override
    public Object getValues() { return values; }
}
