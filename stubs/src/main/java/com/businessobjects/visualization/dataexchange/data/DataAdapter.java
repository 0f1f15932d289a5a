// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
// The adapters a GraphicInstance hands out are views of its own data that answer these members.
package com.businessobjects.visualization.dataexchange.data;

public class DataAdapter {
    public DatasetAdapter getDataset() { return null; }
    public DataContainerAdapter getDataContainerAdapterById(String id) { return null; }
}
