// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

public class DataDescriptor {
    private DatasetDescriptor datasetDescriptor = new DatasetDescriptor();

    public DataContainer[] getDataContainerList() { return datasetDescriptor.getAllDataContainers().toArray(new DataContainer[0]); }
    public DatasetDescriptor getDatasetDescriptor() { return datasetDescriptor; }
    public void setDatasetDescriptor(DatasetDescriptor descriptor) { datasetDescriptor = descriptor; }
}
