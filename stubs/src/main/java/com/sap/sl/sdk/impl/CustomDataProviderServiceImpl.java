// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.cdp.customdatasource.CDPResultObjectList;
import com.sap.sl.cdp.services.CustomDPContextualService;
import com.sap.sl.cdp.services.CustomDataProviderService;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.queryspec.QuerySpec;

public class CustomDataProviderServiceImpl implements CustomDataProviderService, CustomDPContextualService {
    @Override
    public void setQuerySpec(DataProvider a0, QuerySpec a1) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    @Override
    public CDPResultObjectList getCDPResultObjects(DataProvider a0) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    @Override
    public void updateCDPResultObjects(CDPResultObjectList a0, DataProvider a1) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }
}
