// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import java.util.HashMap;

public class MeasureValues extends DataContainer {
    private final String id;
    private final ClientInfoHolder clientInfo;
    private final String format;
    private final boolean aggregable;
    private final double minScale;
    private final double maxScale;

    /** An aggregable measure with no format, no client info and no scale (0, 0). */
    public MeasureValues(String id) { this(id, null, null, true, 0, 0); }

    /** Without a client info holder the container gets an empty one. */
    public MeasureValues(String id, ClientInfoHolder clientInfo, String format, boolean aggregable, double minScale, double maxScale) {
        this.id = id;
        this.clientInfo = clientInfo != null ? clientInfo : new ClientInfoHolder(new HashMap<String,String>());
        this.format = format;
        this.aggregable = aggregable;
        this.minScale = minScale;
        this.maxScale = maxScale;
    }
    public String getId() { return id; }
    public String getFormat() { return format; }
    public ClientInfoHolder getClientInfo() { return clientInfo; }
    public boolean isAggregable() { return aggregable; }
    public double getMinScale() { return minScale; }
    public double getMaxScale() { return maxScale; }
}
