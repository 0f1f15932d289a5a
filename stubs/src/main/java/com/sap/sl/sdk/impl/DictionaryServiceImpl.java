// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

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
import com.sap.sl.dictionary.service.DictionaryService;
import com.sap.sl.sdk.dictionary.service.DictionaryContextualService;
import com.sap.sl.workspace.Workspace;
import java.util.List;
import java.util.Map;

public class DictionaryServiceImpl implements DictionaryService, DictionaryContextualService {
    @Override
    public Dictionary getDictionary(Workspace a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public Variable createVariable(Workspace a0, String a1, String a2, ExpressionQualification a3, DictionaryExpression a4, String a5) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public GroupingVariable createGroupingVariable(Workspace a0, String a1, DictionaryExpression a2, List<Group> a3, UnusedGroupStrategy a4, String a5, String a6) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public Link createLink(Workspace a0, String a1, List<DictionaryExpression> a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void updateLink(Workspace a0, Link a1, String a2, String a3, List<DictionaryExpression> a4) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public RefCell create_RefCell(Workspace a0, String a1, String a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void setRefCell_Description(Workspace a0, RefCell a1, String a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void updateMeasure(Workspace a0, MeasureExpression a1, boolean a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void updateDictionaryExpressionGeoInfos(Workspace a0, DictionaryExpression a1, boolean a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public Map<String,GeoInfos> getGeoData(Workspace a0, DictionaryExpression a1) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }

    @Override
    public void setGeoData(Workspace a0, DictionaryExpression a1, Map<String,GeoInfos> a2) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
