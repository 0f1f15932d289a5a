// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.common.DataStructure;
import com.businessobjects.visualization.dataexchange.common.DataType;

public class DimensionLabels extends DataContainer {
    public DimensionLabels(String a0, DataType a1, DataStructure a2) { }
    public DimensionLabels(String a0, ClientInfoHolder a1, String a2, DataType a3, DataStructure a4) { }
    public DataType getDataType() { return null; }
    public DataStructure getDataStructure() { return null; }
}
