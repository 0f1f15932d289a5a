// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.resultset;

public class ResultProperties {
    public ResultProperties(boolean a0, boolean a1, TopologyType a2) { }
    public void setDataSizeLimit(int a0) {  }
}
