// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.sdk.resultset.service;

import com.sap.sl.dataprovider.DataProvider;

public interface RemoteResultSetService {
    int getFlowCount(DataProvider dataProvider);
}
