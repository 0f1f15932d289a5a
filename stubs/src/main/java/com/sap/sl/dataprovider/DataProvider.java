// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dataprovider;

import com.sap.sl.datasource.DataSourceHeader;
import java.util.Date;

public interface DataProvider {
    Object getID();
    String getName();
    DataSourceHeader getDataSourceHeader();
    int getSamplingSize();
    void setSamplingSize(int samplingSize);
    Date getRefreshDate();
    int getDuration();
    int getRowCount();
}
