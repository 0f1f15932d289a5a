// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.cdp.customdatasourceinfo;

import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.sdk.parser.xml.datasource.DataSourceStatus;
import java.util.Map;

public interface CustomDataSourceInfo extends DataSourceInfo {
    String getDataSourcePath();
    void setDataSourcePath(String a0);
    SourcePathType getSourcePathType();
    void setSourcePathType(SourcePathType a0);
    Map<String,String> getDsParameters();
    void setDsParameters(Map<String,String> a0);
    void setDataSourceID(String a0);
    void setEditParams(boolean a0);
    void setStatus(DataSourceStatus a0);
    CustomDataSourceInfo clone();
}
