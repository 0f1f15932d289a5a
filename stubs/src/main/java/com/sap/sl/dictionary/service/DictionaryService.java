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
    Dictionary getDictionary(Workspace a0);
    Variable createVariable(Workspace a0, String a1, String a2, ExpressionQualification a3, DictionaryExpression a4, String a5);
    GroupingVariable createGroupingVariable(Workspace a0, String a1, DictionaryExpression a2, List<Group> a3, UnusedGroupStrategy a4, String a5, String a6);
    Link createLink(Workspace a0, String a1, List<DictionaryExpression> a2);
    void updateLink(Workspace a0, Link a1, String a2, String a3, List<DictionaryExpression> a4);
    RefCell create_RefCell(Workspace a0, String a1, String a2);
    void setRefCell_Description(Workspace a0, RefCell a1, String a2);
    void updateMeasure(Workspace a0, MeasureExpression a1, boolean a2);
    void updateDictionaryExpressionGeoInfos(Workspace a0, DictionaryExpression a1, boolean a2);
    Map<String,GeoInfos> getGeoData(Workspace a0, DictionaryExpression a1);
    void setGeoData(Workspace a0, DictionaryExpression a1, Map<String,GeoInfos> a2);
}
