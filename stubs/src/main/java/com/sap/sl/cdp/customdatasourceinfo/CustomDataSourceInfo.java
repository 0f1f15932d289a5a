// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.cdp.customdatasourceinfo;

import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.sdk.parser.xml.datasource.DataSourceStatus;
import java.util.Map;

public interface CustomDataSourceInfo extends DataSourceInfo {
    String getDataSourcePath();
    void setDataSourcePath(String path);
    SourcePathType getSourcePathType();
    void setSourcePathType(SourcePathType pathType);
    Map<String,String> getDsParameters();
    void setDsParameters(Map<String,String> parameters);
    void setDataSourceID(String dataSourceId);
    void setEditParams(boolean editParams);
    void setStatus(DataSourceStatus status);
    CustomDataSourceInfo clone();
}
