// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataType;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryFactory;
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
import com.sap.sl.dictionary.impl.GroupImpl;
import com.sap.sl.dictionary.impl.GroupingVariableImpl;
import com.sap.sl.dictionary.service.DictionaryService;
import com.sap.sl.function.OperatorType;
import com.sap.sl.sdk.dictionary.service.DictionaryContextualService;
import com.sap.sl.workspace.Workspace;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DictionaryServiceImpl implements DictionaryService, DictionaryContextualService {
    @Override
    public Dictionary getDictionary(Workspace a0) {
        return ((WorkspaceImpl) a0).m_dictionary;
    }

    /**
     * A variable "V<n>" whose definition is the token form of the client formula a2 ("=[Revenue]*2"):
     * objects named "[Query 1].[Revenue]" or, first found, "[Revenue]", operators, numbers, "strings" and blanks.
     * Its type is that of the first object named.
     */
    @Override
    public Variable createVariable(Workspace a0, String a1, String a2, ExpressionQualification a3, DictionaryExpression a4, String a5) {
        List<String> tokens = new ArrayList<>();
        DataType type = parse((WorkspaceImpl) a0, a2, tokens);
        WorkspaceImpl workspace = (WorkspaceImpl) a0;
        Variable var = new ExpressionImpl.VariableImpl("V" + ++workspace.m_lastVariable, a1, a5, a3, type == null ? DataType.STRING : type,
            String.join("$", tokens), a4 == null ? null : a4.getID());
        workspace.m_dictionary.getVariables().add(var);
        return var;
    }

    /** The token form of a client formula, as createVariable reads it. */
    public static String tokens(Workspace workspace, String formula) {
        List<String> tokens = new ArrayList<>();
        parse((WorkspaceImpl) workspace, formula, tokens);
        return String.join("$", tokens);
    }

    /** Adds the tokens of the client formula a2; answers the type of its first object. */
    private static DataType parse(WorkspaceImpl workspace, String a2, List<String> tokens) {
        DataType type = null;
        for (int pos = 0, end; pos < a2.length(); pos = end) {
            char c = a2.charAt(pos);
            end = pos + 1;
            if (c == '[') {
                end = a2.indexOf(']', pos) + 1;
                DictionaryExpression object = workspace.m_dictionary.findByName(a2.substring(pos + 1, end - 1));
                if (a2.startsWith(".[", end)) {
                    String dpName = a2.substring(pos + 1, end - 1);
                    pos = end + 1;
                    end = a2.indexOf(']', pos) + 1;
                    object = null;
                    for (DataProvider dp : workspace.m_dataProviders)
                        if (dp.getName().equals(dpName))
                            object = workspace.m_dictionary.getDPExpressionByName((String) dp.getID(), a2.substring(pos + 1, end - 1));
                }
                if (object == null)
                    throw new IllegalArgumentException("Unknown object in formula " + a2);
                tokens.add("o" + object.getID());
                type = type == null ? object.getType() : type;
            } else if (c == '"') {
                end = a2.indexOf('"', end) + 1;
                tokens.add("l" + a2.substring(pos + 1, end - 1));
            } else if (Character.isDigit(c)) {
                while (end < a2.length() && (Character.isDigit(a2.charAt(end)) || a2.charAt(end) == '.'))
                    end++;
                String number = a2.substring(pos, end);
                tokens.add((number.contains(".") ? "r" : "i") + number);
            } else if (Character.isWhitespace(c)) {
                tokens.add("s");
            } else {
                tokens.add("f" + operator(workspace, c).getValue());
            }
        }
        return type;
    }

    private static OperatorType operator(Workspace workspace, char c) {
        FunctionServiceImpl functions = new FunctionServiceImpl();
        for (OperatorType type : OperatorType.values())
            if (functions.findOperatorByType(workspace, type).getName().equals(String.valueOf(c)))
                return type;
        throw new IllegalArgumentException("Unknown operator " + c);
    }

    /** A grouping variable "V<n>" on the parent object a2, with copies of the groups a3 and the strategy and label a4, a5 for the values in none. */
    @Override
    public GroupingVariable createGroupingVariable(Workspace a0, String a1, DictionaryExpression a2, List<Group> a3, UnusedGroupStrategy a4, String a5, String a6) {
        WorkspaceImpl workspace = (WorkspaceImpl) a0;
        GroupingVariableImpl var = new GroupingVariableImpl("V" + ++workspace.m_lastVariable, a1, a6, a2.getID(), a2.getType());
        for (Group group : a3) {
            GroupImpl copy = (GroupImpl) DictionaryFactory.eINSTANCE.createGroup();
            copy.setLabel(group.getLabel());
            copy.getItems().addAll(group.getItems());
            var.getInternalGroups().add(copy);
        }
        var.setUnusedGroupStrategy(a4);
        var.setUnusedGroupLabel(a5);
        workspace.m_dictionary.getVariables().add(var);
        return var;
    }

    /** A link "L<n>" of the objects a2; null for fewer than two objects, which make no link. */
    @Override
    public Link createLink(Workspace a0, String a1, List<DictionaryExpression> a2) {
        if (a2.size() < 2)
            return null;
        DictionaryImpl dictionary = ((WorkspaceImpl) a0).m_dictionary;
        Link link = new LinkImpl("L" + (dictionary.m_links.size() + 1), a1, a2);
        dictionary.m_links.add(link);
        return link;
    }

    @Override
    public void updateLink(Workspace a0, Link a1, String a2, String a3, List<DictionaryExpression> a4) {
        ((LinkImpl) a1).update(a2, a3, a4);
    }

    /** A ref cell "R<n>" on the document's cell a2. */
    @Override
    public RefCell create_RefCell(Workspace a0, String a1, String a2) {
        DictionaryImpl dictionary = ((WorkspaceImpl) a0).m_dictionary;
        RefCell refCell = new RefCellImpl("R" + (dictionary.m_refCells.size() + 1), a1, a2);
        dictionary.m_refCells.add(refCell);
        return refCell;
    }

    @Override
    public void setRefCell_Description(Workspace a0, RefCell a1, String a2) {
        ((RefCellImpl) a1).setDescription(a2);
    }

    /** The decimal flag is kept on the expression itself: nothing more to store. */
    @Override
    public void updateMeasure(Workspace a0, MeasureExpression a1, boolean a2) {
    }

    /** The geo properties are kept on the expression itself: nothing more to store. */
    @Override
    public void updateDictionaryExpressionGeoInfos(Workspace a0, DictionaryExpression a1, boolean a2) {
    }

    /** The geo infos by value kept for the expression, or null. */
    @Override
    public Map<String,GeoInfos> getGeoData(Workspace a0, DictionaryExpression a1) {
        return ((WorkspaceImpl) a0).m_dictionary.m_geoData.get(a1.getID());
    }

    @Override
    public void setGeoData(Workspace a0, DictionaryExpression a1, Map<String,GeoInfos> a2) {
        ((WorkspaceImpl) a0).m_dictionary.m_geoData.put(a1.getID(), new LinkedHashMap<>(a2));
    }
}
