// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
package com.businessobjects.visualization.dataexchange.definition;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.common.DataStructure;
import com.businessobjects.visualization.dataexchange.common.DataType;
import java.util.HashMap;

public class DimensionLabels extends DataContainer {
    private final String id;
    private final ClientInfoHolder clientInfo;
    private final String format;
    private final DataType dataType;
    private final DataStructure dataStructure;

    public DimensionLabels(String id, DataType dataType, DataStructure dataStructure) { this(id, null, null, dataType, dataStructure); }

    /** Without a client info holder the container gets an empty one. */
    public DimensionLabels(String id, ClientInfoHolder clientInfo, String format, DataType dataType, DataStructure dataStructure) {
        this.id = id;
        this.clientInfo = clientInfo != null ? clientInfo : new ClientInfoHolder(new HashMap<String,String>());
        this.format = format;
        this.dataType = dataType;
        this.dataStructure = dataStructure;
    }
    public String getId() { return id; }
    public String getFormat() { return format; }
    public ClientInfoHolder getClientInfo() { return clientInfo; }
    public DataType getDataType() { return dataType; }
    public DataStructure getDataStructure() { return dataStructure; }
}
