// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
// Its two kinds, DimensionLabels and MeasureValues, hold the id, format and client info.
package com.businessobjects.visualization.dataexchange.definition;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;

public abstract class DataContainer {
    public abstract String getId();
    public abstract String getFormat();
    public abstract ClientInfoHolder getClientInfo();
}
