// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

public class DataDescriptor {
    public DataContainer[] getDataContainerList() { return null; }
    public DatasetDescriptor getDatasetDescriptor() { return null; }
    public void setDatasetDescriptor(DatasetDescriptor a0) {  }
}
