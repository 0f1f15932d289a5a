// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.cdp.customdatasource;

import com.sap.sl.datasource.AggregationFunction;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasource.ObjectType;

public interface CDPResultObject {
    String getId();
    String getName();
    void setName(String name);
    String getFormat();
    void setFormat(String format);
    AggregationFunction getAggregateFunction();
    void setAggregateFunction(AggregationFunction aggregateFunction);
    DataType getDataType();
    void setDataType(DataType dataType);
    ObjectType getQualification();
    void setQualification(ObjectType qualification);
    CDPResultObject getLinkedDimension();
    void setLinkedDimension(CDPResultObject linkedDimension);
}
