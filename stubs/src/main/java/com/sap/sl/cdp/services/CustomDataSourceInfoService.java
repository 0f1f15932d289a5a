// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.cdp.services;

import com.sap.sl.cdp.customdatasourceinfo.CustomDataSourceInfo;
import com.sap.sl.datasourceinfo.DataSourceType;

public interface CustomDataSourceInfoService {
    CustomDataSourceInfo createCustomDataSourceInfo(DataSourceType type, String subType);
}
