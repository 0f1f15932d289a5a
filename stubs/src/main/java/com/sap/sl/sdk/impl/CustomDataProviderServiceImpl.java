// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.cdp.customdatasource.CDPResultObject;
import com.sap.sl.cdp.customdatasource.CDPResultObjectList;
import com.sap.sl.cdp.services.CustomDPContextualService;
import com.sap.sl.cdp.services.CustomDataProviderService;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.impl.SdkDataProviderImpl;
import com.sap.sl.datasource.AggregationFunction;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasource.ObjectType;
import com.sap.sl.queryspec.QuerySpec;
import java.util.ArrayList;

public class CustomDataProviderServiceImpl implements CustomDataProviderService, CustomDPContextualService {
    /** As the data provider service does. */
    @Override
    public void setQuerySpec(DataProvider dataProvider, QuerySpec querySpec) {
        new DataProviderServiceImpl().setQuerySpec(dataProvider, querySpec);
    }

    /** The result objects the data provider keeps; first one "dpId.key" per object of its source, unformatted and not aggregated. */
    @Override
    public CDPResultObjectList getCDPResultObjects(DataProvider dataProvider) {
        SdkDataProviderImpl dp = (SdkDataProviderImpl) dataProvider;
        if (dp.getResultObjects() == null) {
            ResultObjects objects = new ResultObjects();
            for (DataSourceInfoImpl.SourceObject object : dp.getSource().getObjects())
                objects.add(new ResultObject(dp.getID() + "." + object.key, object.name, ObjectType.valueOf(object.qualification.name()), object.type));
            dp.setResultObjects(objects);
        }
        return dp.getResultObjects();
    }

    /** The data provider keeps these result objects. */
    @Override
    public void updateCDPResultObjects(CDPResultObjectList resultObjects, DataProvider dataProvider) {
        ((SdkDataProviderImpl) dataProvider).setResultObjects(resultObjects);
    }

    static class ResultObjects extends ArrayList<CDPResultObject> implements CDPResultObjectList {
    }

    /** An object of a custom data provider as the host presents it: name, format, aggregation, type, qualification and linked dimension. */
    static class ResultObject implements CDPResultObject {
        private final String m_id;
        private String m_name, m_format = "";
        private AggregationFunction m_aggregation = AggregationFunction.NONE;
        private ObjectType m_qualification;
        private DataType m_type;
        private CDPResultObject m_linkedDimension;

        ResultObject(String id, String name, ObjectType qualification, DataType type) {
            m_id = id; m_name = name; m_qualification = qualification; m_type = type;
        }

        @Override public String getId() { return m_id; }
        @Override public String getName() { return m_name; }
        @Override public void setName(String name) { m_name = name; }
        @Override public String getFormat() { return m_format; }
        @Override public void setFormat(String format) { m_format = format; }
        @Override public AggregationFunction getAggregateFunction() { return m_aggregation; }
        @Override public void setAggregateFunction(AggregationFunction aggregateFunction) { m_aggregation = aggregateFunction; }
        @Override public DataType getDataType() { return m_type; }
        @Override public void setDataType(DataType dataType) { m_type = dataType; }
        @Override public ObjectType getQualification() { return m_qualification; }
        @Override public void setQualification(ObjectType qualification) { m_qualification = qualification; }
        @Override public CDPResultObject getLinkedDimension() { return m_linkedDimension; }
        @Override public void setLinkedDimension(CDPResultObject linkedDimension) { m_linkedDimension = linkedDimension; }
    }
}
