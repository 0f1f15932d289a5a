// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.resultset;

public class ResultProperties {
    public ResultProperties(boolean firstOption, boolean secondOption, TopologyType topology) { }
    public void setDataSizeLimit(int limit) {  }
}
