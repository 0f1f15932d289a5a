// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.cdp.customdatasource;

import com.sap.sl.datasource.AggregationFunction;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasource.ObjectType;

public interface CDPResultObject {
    String getId();
    String getName();
    void setName(String a0);
    String getFormat();
    void setFormat(String a0);
    AggregationFunction getAggregateFunction();
    void setAggregateFunction(AggregationFunction a0);
    DataType getDataType();
    void setDataType(DataType a0);
    ObjectType getQualification();
    void setQualification(ObjectType a0);
    CDPResultObject getLinkedDimension();
    void setLinkedDimension(CDPResultObject a0);
}
