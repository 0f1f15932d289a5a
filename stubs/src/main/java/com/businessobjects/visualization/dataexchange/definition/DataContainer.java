// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;

public abstract class DataContainer {
    public String getId() { return null; }
    public String getFormat() { return null; }
    public ClientInfoHolder getClientInfo() { return null; }
}
