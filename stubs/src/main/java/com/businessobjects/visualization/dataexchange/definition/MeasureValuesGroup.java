// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

import java.util.ArrayList;

public class MeasureValuesGroup {
    public MeasureValuesGroup() { }
    public ArrayList<MeasureValues> getMeasureValues() { return null; }
    public void addMeasureValues(MeasureValues a0) {  }
}
