// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

import com.sap.sl.datasource.DataType;

public interface DictionaryExpression {
    String getID();
    String getName();
    String getDescription();
    String getDataSourceObjectID();
    String getDataProviderID();
    String getFormulaLanguageID();
    ExpressionQualification getQualification();
    DataType getType();
    boolean isGeo();
    GeoProperties getGeoProperties();
    void setAsGeo(String geoLevel);
    void setAsGeo(DictionaryExpression longitude, DictionaryExpression latitude);
}
