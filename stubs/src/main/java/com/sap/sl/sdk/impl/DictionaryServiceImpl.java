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
    public Dictionary getDictionary(Workspace workspace) {
        return ((WorkspaceImpl) workspace).m_dictionary;
    }

    /**
     * A variable "V<n>" whose definition is the token form of the client formula ("=[Revenue]*2"):
     * objects named "[Query 1].[Revenue]" or, first found, "[Revenue]", operators, numbers, "strings" and blanks.
     * Its type is that of the first object named.
     */
    @Override
    public Variable createVariable(Workspace targetWorkspace, String name, String formula, ExpressionQualification qualification, DictionaryExpression associatedDimension, String description) {
        List<String> tokens = new ArrayList<>();
        DataType type = parse((WorkspaceImpl) targetWorkspace, formula, tokens);
        WorkspaceImpl workspace = (WorkspaceImpl) targetWorkspace;
        Variable var = new ExpressionImpl.VariableImpl("V" + ++workspace.m_lastVariable, name, description, qualification, type == null ? DataType.STRING : type,
            String.join("$", tokens), associatedDimension == null ? null : associatedDimension.getID());
        workspace.m_dictionary.getVariables().add(var);
        return var;
    }

    /** The token form of a client formula, as createVariable reads it. */
    public static String tokens(Workspace workspace, String formula) {
        List<String> tokens = new ArrayList<>();
        parse((WorkspaceImpl) workspace, formula, tokens);
        return String.join("$", tokens);
    }

    /** Adds the tokens of the client formula; answers the type of its first object. */
    private static DataType parse(WorkspaceImpl workspace, String formula, List<String> tokens) {
        DataType type = null;
        for (int pos = 0, end; pos < formula.length(); pos = end) {
            char c = formula.charAt(pos);
            end = pos + 1;
            if (c == '[') {
                end = formula.indexOf(']', pos) + 1;
                DictionaryExpression object = workspace.m_dictionary.findByName(formula.substring(pos + 1, end - 1));
                if (formula.startsWith(".[", end)) {
                    String dpName = formula.substring(pos + 1, end - 1);
                    pos = end + 1;
                    end = formula.indexOf(']', pos) + 1;
                    object = null;
                    for (DataProvider dp : workspace.m_dataProviders)
                        if (dp.getName().equals(dpName))
                            object = workspace.m_dictionary.getDPExpressionByName((String) dp.getID(), formula.substring(pos + 1, end - 1));
                }
                if (object == null)
                    throw new IllegalArgumentException("Unknown object in formula " + formula);
                tokens.add("o" + object.getID());
                type = type == null ? object.getType() : type;
            } else if (c == '"') {
                end = formula.indexOf('"', end) + 1;
                tokens.add("l" + formula.substring(pos + 1, end - 1));
            } else if (Character.isDigit(c)) {
                while (end < formula.length() && (Character.isDigit(formula.charAt(end)) || formula.charAt(end) == '.'))
                    end++;
                String number = formula.substring(pos, end);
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

    /** A grouping variable "V<n>" on the parent object, with copies of the groups and the strategy and label for the values in none. */
    @Override
    public GroupingVariable createGroupingVariable(Workspace targetWorkspace, String name, DictionaryExpression parent, List<Group> groups, UnusedGroupStrategy strategy, String unusedGroupLabel, String description) {
        WorkspaceImpl workspace = (WorkspaceImpl) targetWorkspace;
        GroupingVariableImpl var = new GroupingVariableImpl("V" + ++workspace.m_lastVariable, name, description, parent.getID(), parent.getType());
        for (Group group : groups) {
            GroupImpl copy = (GroupImpl) DictionaryFactory.eINSTANCE.createGroup();
            copy.setLabel(group.getLabel());
            copy.getItems().addAll(group.getItems());
            var.getInternalGroups().add(copy);
        }
        var.setUnusedGroupStrategy(strategy);
        var.setUnusedGroupLabel(unusedGroupLabel);
        workspace.m_dictionary.getVariables().add(var);
        return var;
    }

    /** A link "L<n>" of the objects; null for fewer than two objects, which make no link. */
    @Override
    public Link createLink(Workspace workspace, String name, List<DictionaryExpression> expressions) {
        if (expressions.size() < 2)
            return null;
        DictionaryImpl dictionary = ((WorkspaceImpl) workspace).m_dictionary;
        Link link = new LinkImpl("L" + (dictionary.m_links.size() + 1), name, expressions);
        dictionary.m_links.add(link);
        return link;
    }

    @Override
    public void updateLink(Workspace workspace, Link link, String name, String description, List<DictionaryExpression> expressions) {
        ((LinkImpl) link).update(name, description, expressions);
    }

    /** A ref cell "R<n>" on the document's cell uiRef. */
    @Override
    public RefCell create_RefCell(Workspace workspace, String name, String uiRef) {
        DictionaryImpl dictionary = ((WorkspaceImpl) workspace).m_dictionary;
        RefCell refCell = new RefCellImpl("R" + (dictionary.m_refCells.size() + 1), name, uiRef);
        dictionary.m_refCells.add(refCell);
        return refCell;
    }

    @Override
    public void setRefCell_Description(Workspace workspace, RefCell refCell, String description) {
        ((RefCellImpl) refCell).setDescription(description);
    }

    /** The decimal flag is kept on the expression itself: nothing more to store. */
    @Override
    public void updateMeasure(Workspace workspace, MeasureExpression measure, boolean decimal) {
    }

    /** The geo properties are kept on the expression itself: nothing more to store. */
    @Override
    public void updateDictionaryExpressionGeoInfos(Workspace workspace, DictionaryExpression expression, boolean geo) {
    }

    /** The geo infos by value kept for the expression, or null. */
    @Override
    public Map<String,GeoInfos> getGeoData(Workspace workspace, DictionaryExpression expression) {
        return ((WorkspaceImpl) workspace).m_dictionary.m_geoData.get(expression.getID());
    }

    @Override
    public void setGeoData(Workspace workspace, DictionaryExpression expression, Map<String,GeoInfos> geoData) {
        ((WorkspaceImpl) workspace).m_dictionary.m_geoData.put(expression.getID(), new LinkedHashMap<>(geoData));
    }
}
