// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.resultset.service;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.resultset.ResultNode;
import com.sap.sl.resultset.ResultProperties;

public interface ResultSetService {
    ResultNode getResults(DataProvider dataProvider, int flowIndex, ResultProperties properties);
}
