// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.cdp.services;

import com.sap.sl.cdp.customdatasource.CDPResultObjectList;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.queryspec.QuerySpec;

public interface CustomDataProviderService {
    void setQuerySpec(DataProvider a0, QuerySpec a1);
    CDPResultObjectList getCDPResultObjects(DataProvider a0);
    void updateCDPResultObjects(CDPResultObjectList a0, DataProvider a1);
}
