// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

import java.util.ArrayList;

public class DatasetDescriptor {
    public DatasetDescriptor() { }
    public ArrayList<AnalysisAxis> getAxes() { return null; }
    public AnalysisAxis getAxis(int a0) { return null; }
    public void addAxis(AnalysisAxis a0) {  }
    public ArrayList<MeasureValuesGroup> getValueGroups() { return null; }
    public void addValueGroup(MeasureValuesGroup a0) {  }
    public ArrayList<DataContainer> getAllDataContainers() { return null; }
}
