// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary.service;

import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.dictionary.GeoInfos;
import com.sap.sl.dictionary.Group;
import com.sap.sl.dictionary.GroupingVariable;
import com.sap.sl.dictionary.Link;
import com.sap.sl.dictionary.MeasureExpression;
import com.sap.sl.dictionary.RefCell;
import com.sap.sl.dictionary.UnusedGroupStrategy;
import com.sap.sl.dictionary.Variable;
import com.sap.sl.workspace.Workspace;
import java.util.List;
import java.util.Map;

public interface DictionaryService {
    Dictionary getDictionary(Workspace workspace);
    Variable createVariable(Workspace targetWorkspace, String name, String formula, ExpressionQualification qualification, DictionaryExpression associatedDimension, String description);
    GroupingVariable createGroupingVariable(Workspace targetWorkspace, String name, DictionaryExpression parent, List<Group> groups, UnusedGroupStrategy strategy, String unusedGroupLabel, String description);
    Link createLink(Workspace workspace, String name, List<DictionaryExpression> expressions);
    void updateLink(Workspace workspace, Link link, String name, String description, List<DictionaryExpression> expressions);
    RefCell create_RefCell(Workspace workspace, String name, String uiRef);
    void setRefCell_Description(Workspace workspace, RefCell refCell, String description);
    void updateMeasure(Workspace workspace, MeasureExpression measure, boolean decimal);
    void updateDictionaryExpressionGeoInfos(Workspace workspace, DictionaryExpression expression, boolean geo);
    Map<String,GeoInfos> getGeoData(Workspace workspace, DictionaryExpression expression);
    void setGeoData(Workspace workspace, DictionaryExpression expression, Map<String,GeoInfos> geoData);
}
