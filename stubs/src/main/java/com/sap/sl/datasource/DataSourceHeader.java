// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.datasource;

import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.parameter.Parameter;
import java.util.List;

public interface DataSourceHeader {
    String getKey();
    DataSourceInfo getDataSourceInfo();
    List<Parameter> getParameters();
}
