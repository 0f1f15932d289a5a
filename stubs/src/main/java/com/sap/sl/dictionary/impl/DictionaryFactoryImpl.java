// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary.impl;

import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.DictionaryFactory;
import com.sap.sl.dictionary.GeoInfos;
import com.sap.sl.dictionary.Group;
import com.sap.sl.dictionary.GroupingVariable;

/** Makes the dictionary's objects that its users fill in: custom sort values, blank grouping variables, groups and geo infos. */
public class DictionaryFactoryImpl implements DictionaryFactory {
    private static final DictionaryFactoryImpl INSTANCE = new DictionaryFactoryImpl();

    public static DictionaryFactory init() { return INSTANCE; }

    @Override public CustomSortValue createCustomSortValue() { return new SortValue(); }
    @Override public GroupingVariable createGroupingVariable() { return new GroupingVariableImpl(); }
    @Override public Group createGroup() { return new GroupImpl(); }
    @Override public GeoInfos createGeoInfos() { return new Infos(); }

    /** A value of a custom sort order and its key. */
    private static class SortValue implements CustomSortValue {
        private String m_value, m_key;

        @Override public String getValue() { return m_value; }
        @Override public void setValue(String value) { m_value = value; }
        @Override public void setKey(String key) { m_key = key; }
    }

    /** Where a geographic value lies. */
    private static class Infos implements GeoInfos {
        private String m_label, m_navteqId;
        private double m_longitude, m_latitude;

        @Override public String getNormalizedLabel() { return m_label; }
        @Override public void setNormalizedLabel(String normalizedLabel) { m_label = normalizedLabel; }
        @Override public double getLongitude() { return m_longitude; }
        @Override public void setLongitude(double longitude) { m_longitude = longitude; }
        @Override public double getLatitude() { return m_latitude; }
        @Override public void setLatitude(double latitude) { m_latitude = latitude; }
        @Override public String getNavteqId() { return m_navteqId; }
        @Override public void setNavteqId(String navteqId) { m_navteqId = navteqId; }
    }
}
