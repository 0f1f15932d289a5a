// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

public interface DictionaryFactory {
    DictionaryFactory eINSTANCE = com.sap.sl.dictionary.impl.DictionaryFactoryImpl.init();
    CustomSortValue createCustomSortValue();
    GroupingVariable createGroupingVariable();
    Group createGroup();
    GeoInfos createGeoInfos();
}
