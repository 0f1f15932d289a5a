// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.cdp.customdatasourceinfo.CustomDataSourceInfo;
import com.sap.sl.cdp.services.CustomDSInfoContextualService;
import com.sap.sl.cdp.services.CustomDataSourceInfoService;
import com.sap.sl.datasourceinfo.DataSourceType;

public class CustomDataSourceInfoServiceImpl implements CustomDataSourceInfoService, CustomDSInfoContextualService {
    @Override
    public CustomDataSourceInfo createCustomDataSourceInfo(DataSourceType a0, String a1) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }
}
