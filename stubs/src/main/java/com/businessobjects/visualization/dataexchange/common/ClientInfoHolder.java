// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.common;

import java.util.Map;

public class ClientInfoHolder {
    public ClientInfoHolder(Map<String,String> a0) { }
    public Map<String,String> getProperties() { return null; }
}
