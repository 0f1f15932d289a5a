// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.cdp.customdatasourceinfo.CustomDataSourceInfo;
import com.sap.sl.cdp.services.CustomDSInfoContextualService;
import com.sap.sl.cdp.services.CustomDataSourceInfoService;
import com.sap.sl.datasourceinfo.DataSourceType;

public class CustomDataSourceInfoServiceImpl implements CustomDataSourceInfoService, CustomDSInfoContextualService {
    /** A blank custom source of that type and subtype: no path, no parameters yet. */
    @Override
    public CustomDataSourceInfo createCustomDataSourceInfo(DataSourceType type, String subType) {
        return type == DataSourceType.FHSQL ? new CustomDataSourceInfoImpl.FHSQL(subType, null, null) : new CustomDataSourceInfoImpl(type, subType, null);
    }
}
