// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;

public class MeasureValues extends DataContainer {
    public MeasureValues(String a0) { }
    public MeasureValues(String a0, ClientInfoHolder a1, String a2, boolean a3, double a4, double a5) { }
    public boolean isAggregable() { return false; }
    public double getMinScale() { return 0; }
    public double getMaxScale() { return 0; }
}
