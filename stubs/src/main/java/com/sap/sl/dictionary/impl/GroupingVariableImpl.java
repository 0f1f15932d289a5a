// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary.impl;

import com.sap.sl.datasource.DataType;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.dictionary.GeoProperties;
import com.sap.sl.dictionary.Group;
import com.sap.sl.dictionary.GroupingVariable;
import com.sap.sl.dictionary.UnusedGroupStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * A grouping variable: groups of the values of its parent object, and the strategy and label for the values in no
 * group. It has no formula; the factory makes a blank one.
 */
public class GroupingVariableImpl implements GroupingVariable {
    private String m_id, m_name, m_description, m_parentId, m_unusedGroupLabel;
    private DataType m_type;
    private UnusedGroupStrategy m_unusedGroupStrategy;
    private final List<Group> m_groups = new ArrayList<>();

    GroupingVariableImpl() { }

    /** A grouping variable of a dictionary, on the parent object of this id and type. */
    public GroupingVariableImpl(String id, String name, String description, String parentId, DataType type) {
        m_id = id; m_name = name; m_description = description; m_parentId = parentId; m_type = type;
    }

    public void setName(String name) { m_name = name; }
    public void setParentId(String parentId) { m_parentId = parentId; }
    public void setUnusedGroupLabel(String unusedGroupLabel) { m_unusedGroupLabel = unusedGroupLabel; }
    public void setUnusedGroupStrategy(UnusedGroupStrategy unusedGroupStrategy) { m_unusedGroupStrategy = unusedGroupStrategy; }
    public List<Group> getInternalGroups() { return m_groups; }

    @Override public String getParentId() { return m_parentId; }
    @Override public List<Group> getGroups() { return m_groups; }
    @Override public UnusedGroupStrategy getUnusedGroupStrategy() { return m_unusedGroupStrategy; }
    @Override public String getUnusedGroupLabel() { return m_unusedGroupLabel; }
    @Override public String getID() { return m_id; }
    @Override public String getName() { return m_name; }
    @Override public String getDescription() { return m_description; }
    @Override public String getDataSourceObjectID() { return null; }
    @Override public String getDataProviderID() { return null; }
    @Override public String getFormulaLanguageID() { return "[" + m_name + "]"; }
    @Override public ExpressionQualification getQualification() { return ExpressionQualification.DIMENSION; }
    @Override public DataType getType() { return m_type; }
    @Override public String getAssociatedDimensionID() { return null; }
    @Override public String getDefinition() { return null; }
    @Override public boolean isGeo() { return false; }
    @Override public GeoProperties getGeoProperties() { return null; }
    @Override public void setAsGeo(String geoLevel) { throw new UnsupportedOperationException("a grouping variable is not geographic in this stand-in"); }
    @Override public void setAsGeo(DictionaryExpression longitude, DictionaryExpression latitude) { throw new UnsupportedOperationException("a grouping variable is not geographic in this stand-in"); }
}
