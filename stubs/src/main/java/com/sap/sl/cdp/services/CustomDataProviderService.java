// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.cdp.services;

import com.sap.sl.cdp.customdatasource.CDPResultObjectList;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.queryspec.QuerySpec;

public interface CustomDataProviderService {
    void setQuerySpec(DataProvider dataProvider, QuerySpec querySpec);
    CDPResultObjectList getCDPResultObjects(DataProvider dataProvider);
    void updateCDPResultObjects(CDPResultObjectList resultObjects, DataProvider dataProvider);
}
