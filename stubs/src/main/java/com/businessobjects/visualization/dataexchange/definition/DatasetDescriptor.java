// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

import java.util.ArrayList;

public class DatasetDescriptor {
    private final ArrayList<AnalysisAxis> axes = new ArrayList<AnalysisAxis>();
    private final ArrayList<MeasureValuesGroup> valueGroups = new ArrayList<MeasureValuesGroup>();

    public DatasetDescriptor() { }
    public ArrayList<AnalysisAxis> getAxes() { return axes; }
    public AnalysisAxis getAxis(int index) { return axes.get(index); }
    public void addAxis(AnalysisAxis axis) { axes.add(axis); }
    public ArrayList<MeasureValuesGroup> getValueGroups() { return valueGroups; }
    public void addValueGroup(MeasureValuesGroup group) { valueGroups.add(group); }

    /** The dimension labels of every axis, then the measure values of every group, in order. */
    public ArrayList<DataContainer> getAllDataContainers() {
        ArrayList<DataContainer> all = new ArrayList<DataContainer>();
        for (AnalysisAxis axis : axes)
            all.addAll(axis.getDimensionLabels());
        for (MeasureValuesGroup group : valueGroups)
            all.addAll(group.getMeasureValues());
        return all;
    }
}
