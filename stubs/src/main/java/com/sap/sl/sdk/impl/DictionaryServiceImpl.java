// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataType;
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
import com.sap.sl.function.OperatorType;
import com.sap.sl.sdk.dictionary.service.DictionaryContextualService;
import com.sap.sl.workspace.Workspace;
import java.util.ArrayList;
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

    @Override
    public GroupingVariable createGroupingVariable(Workspace a0, String a1, DictionaryExpression a2, List<Group> a3, UnusedGroupStrategy a4, String a5, String a6) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    @Override
    public Link createLink(Workspace a0, String a1, List<DictionaryExpression> a2) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    @Override
    public void updateLink(Workspace a0, Link a1, String a2, String a3, List<DictionaryExpression> a4) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    @Override
    public RefCell create_RefCell(Workspace a0, String a1, String a2) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    @Override
    public void setRefCell_Description(Workspace a0, RefCell a1, String a2) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    /** The decimal flag is kept on the expression itself: nothing more to store. */
    @Override
    public void updateMeasure(Workspace a0, MeasureExpression a1, boolean a2) {
    }

    @Override
    public void updateDictionaryExpressionGeoInfos(Workspace a0, DictionaryExpression a1, boolean a2) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    @Override
    public Map<String,GeoInfos> getGeoData(Workspace a0, DictionaryExpression a1) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    @Override
    public void setGeoData(Workspace a0, DictionaryExpression a1, Map<String,GeoInfos> a2) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }
}
