// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.common;

import java.util.Map;

public class ClientInfoHolder {
    private final Map<String,String> properties;

    public ClientInfoHolder(Map<String,String> properties) { this.properties = properties; }
    public Map<String,String> getProperties() { return properties; }
}
