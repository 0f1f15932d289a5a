// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

import java.util.ArrayList;

public class MeasureValuesGroup {
    private final ArrayList<MeasureValues> measureValues = new ArrayList<MeasureValues>();

    public MeasureValuesGroup() { }
    public ArrayList<MeasureValues> getMeasureValues() { return measureValues; }
    public void addMeasureValues(MeasureValues values) { measureValues.add(values); }
}
