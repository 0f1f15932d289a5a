/*
 * Static helpers around semantic-layer queries: putting parameter answers into a query definition
 * and reading them back, converting answers and query execution plans to and from XMI text, and
 * walking a plan's node tree. fillParameters feeds a builder, while getParametersAnswer rebuilds
 * the answer list for a set of parameters. The plan walkers recurse through OperatorNode children
 * and stop at NativeQueryNode leaves. isCustomPlan and getFlowCount log failures and fall back to
 * false or 0; updatePlan turns an SOException into false and wraps other errors.
 */
package com.sap.sharedobjects.component.sl.impl;

import com.businessobjects.sdk.core.logging.ILogger;
import com.businessobjects.sdk.core.logging.Level;
import com.businessobjects.sdk.core.logging.LoggerFactory;
import com.sap.sharedobjects.component.sl.IDSLQueryDefinition;
import com.sap.sharedobjects.component.sl.IDSLQueryDefinitionBuilder;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sl.core.emf.serial.EObjectSerializer;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataSourceHeader;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.parameter.Answer;
import com.sap.sl.parameter.AnswerInformation;
import com.sap.sl.parameter.ContextParameter;
import com.sap.sl.parameter.ExecPlanContext;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.parameter.ParameterFactory;
import com.sap.sl.parameter.ParameterHelper;
import com.sap.sl.parameter.SelectionType;
import com.sap.sl.parameter.SkippedAnswer;
import com.sap.sl.queryexecutionplan.NativeQueryNode;
import com.sap.sl.queryexecutionplan.OperatorNode;
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;
import com.sap.sl.queryexecutionplan.QueryExecutionPlanNode;
import com.sap.sl.queryexecutionplan.util.QueryExecutionPlanSerializer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class DSLQueryHelper {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DSLQueryHelper.class);

    /* Add to the query the previous answer of each parameter, or its default answer */
    public static void fillParameters(IDSLQueryDefinitionBuilder query, List<Parameter> parameters) {
        if (parameters == null) {
            return;
        }
        for (Parameter param : parameters) {
            // The previous answer wins and the default is used only when there is none; both may
            // be absent, leaving the answer null.
            AnswerInformation answerInfo = param.getAnswerInformation();
            Answer answer = answerInfo.getPreviousAnswer();
            if (answer == null)
                answer = answerInfo.getDefaultAnswer();
            // With DSLQueryDefinitionBuilder, a null answer is skipped and a second parameter with
            // the same identifier makes it throw.
            query.addParameterAnswer(answer);
        }
    }

    /**
     * Returns one answer per parameter, in the order of the list. A stored answer is reused and
     * tagged with the parameter's dpId; a missing answer is an ImplantException for a mandatory
     * parameter and becomes a SkippedAnswer for an optional one.
     */
    public static java.util.List<Answer> getParametersAnswer(IDSLQueryDefinition queryDef, List<Parameter> parameters) {
        List<Answer> answers = new ArrayList<Answer>();
        for (Parameter param : parameters) {
            String paramId = param.getIdentifier();
            SOParameterAnswer soAnswer = queryDef.getAnswer(paramId);
            // Retrieve the stored parameter answer
            Answer answer = null;
            if (soAnswer != null) {
                answer = soAnswer.getAnswer();
                // This changes the instance cached inside SOParameterAnswer, so later getAnswer
                // calls see the new dpId, while its serialized text stays as it was.
                answer.setDpId(param.getDpId());
            } else {
                if (!param.isOptional()) {
                    throw SOException.make(SharedObjectMessageKeys.ImplantException, "No answer defined for parameter=\"" + paramId + "\"");
                }
                // Skipped optional parameter
                SkippedAnswer skippedAnswer = ParameterFactory.eINSTANCE.createSkippedAnswer();
                skippedAnswer.setParameterId(param.getIdentifier());
                skippedAnswer.setDpId(param.getDpId());
                skippedAnswer.setSelectionType(SelectionType.SKIPPED);
                answer = skippedAnswer;
            }
            answers.add(answer);

            // Check integrity
            if (param instanceof ContextParameter) {
                ContextParameter contextParam = (ContextParameter) param;
                List<ExecPlanContext> selectedContexts = new ArrayList<ExecPlanContext>();
                selectedContexts.add(contextParam.getUsefulContexts().get(0));
                java.util.List<ExecPlanContext> incompatibleContexts = ParameterHelper.getIncompatibleContexts(contextParam, selectedContexts);
                assert (incompatibleContexts.size() > 0);
            }
        }
        return answers;
    }

    /* Serialize an Answer */
    static String toSerial(Answer answer) {
        String serial = null;
        try {
            EObject tmp = EcoreUtil.copy(answer);
            serial = EObjectSerializer.toXMI(tmp);
        } catch (Throwable t) {
            throw SOException.make(SharedObjectMessageKeys.InternalException, t, "Answer serialization failed");
        }
        return serial;
    }

    /* Deserialize an Answer */
    static Answer fromSerial(String serial) {
        Answer answer = null;
        try {
            answer = (Answer) EObjectSerializer.fromXMI(serial);
        } catch (Throwable t) {
            throw SOException.make(SharedObjectMessageKeys.InternalException, t, "Can't read serialized answer");
        }
        return answer;
    }


    // Return true if 1 or more node is a custom request
    private static boolean isCustomNode(QueryExecutionPlanNode qepNode) {
        if (qepNode instanceof NativeQueryNode) {
            NativeQueryNode nativeQueryNode = (NativeQueryNode) qepNode;
            return nativeQueryNode.isCustom();
        }
        if (qepNode instanceof OperatorNode) {
            OperatorNode operatorNode = (OperatorNode) qepNode;
            for (QueryExecutionPlanNode child : operatorNode.getChildren()) {
                if (isCustomNode(child))
                    return true;
            }
        }
        return false;
    }

    /**
     * A null plan, or any error while reading its tree, gives false; the error is logged at WARN
     * level instead of being rethrown.
     */
    public static boolean isCustomPlan(QueryExecutionPlan qepPlan) {
        if (qepPlan != null) {
            try {
                QueryExecutionPlanNode qepNode = qepPlan.getQueryExecPlanTree();
                return isCustomNode(qepNode);
            } catch (Throwable t) {
                LOGGER.log(Level.WARN, "DSLQueryHelper.isCustomPlan()", t);
            }
        }
        return false;
    }
    
    
    /**
     * Only MULTIPLE_FLOWS operators sum their children; a NativeQueryNode counts 1 and any other
     * operator counts 1 as a whole without looking at its children. Null or other node types count
     * 0. Example: MULTIPLE_FLOWS over a native node, a nested MULTIPLE_FLOWS of two native nodes
     * and one other operator gives 1 + 2 + 1 = 4.
     */
    private static int countFlows(QueryExecutionPlanNode qepNode) {
        int count = 0;
        if (qepNode instanceof NativeQueryNode) {
            return 1;
        }
        if (qepNode instanceof OperatorNode) {
            OperatorNode operatorNode = (OperatorNode) qepNode;
            switch (operatorNode.getOperatorType()) {
            case MULTIPLE_FLOWS:
                for (QueryExecutionPlanNode child : operatorNode.getChildren()) {
                    count += countFlows(child);
                }
                break;
            default:
                ++count; 
                break;
            }
        }       
        return count;
    }    
    
    /**
     * Returns 0 for a null plan or when reading the tree fails, the failure being logged at WARN.
     */
    public static int getFlowCount(QueryExecutionPlan qepPlan) {
        if (qepPlan != null) {
            try {
                QueryExecutionPlanNode qepNode = qepPlan.getQueryExecPlanTree();
                return countFlows(qepNode);
            } catch (Throwable t) {
                LOGGER.log(Level.WARN, "DSLQueryHelper.getFlowCount()", t);
            }
        }
        return 0;    
    }

    
    /**
     * Copies custom native statements from the source tree onto the destination tree, walking both
     * in step, and returns whether any destination node changed. A non-custom source native node
     * leaves its destination untouched.
     */
    private static boolean updateNode(QueryExecutionPlanNode srcNode, QueryExecutionPlanNode destNode) {
        // This CompatibilityException is caught by updatePlan and turned into a false result.
        if ((srcNode == null) || (destNode == null)) {
            throw SOException.make(SharedObjectMessageKeys.CompatibilityException, "Unexpected null node");
        }
        boolean bUpdated = false;
        boolean bIncompatible = false;
        if (srcNode instanceof NativeQueryNode) {
            if (!(destNode instanceof NativeQueryNode)) {
                bIncompatible = false; // Type incompatibility
            } else {
                NativeQueryNode srcQuery = (NativeQueryNode) srcNode;
                if (srcQuery.isCustom()) {
                    final String customStatement = srcQuery.getNativeQueryString();
                    NativeQueryNode destQuery = (NativeQueryNode) destNode;
                    // The destination is marked custom as well as given the statement, so
                    // isCustomPlan on the destination afterwards reports true.
                    destQuery.setCustom(true);
                    destQuery.setNativeQueryString(customStatement);
                    bUpdated = true;
                }
            }
        }

        if (srcNode instanceof OperatorNode) {
            if (!(destNode instanceof OperatorNode)) {
                bIncompatible = false; // Type incompatibility
            } else {
                OperatorNode srcOperatorNode = (OperatorNode) srcNode;
                OperatorNode destOperatorNode = (OperatorNode) destNode;
                List<QueryExecutionPlanNode> srcNodeChildren = srcOperatorNode.getChildren();
                List<QueryExecutionPlanNode> destNodeChildren = destOperatorNode.getChildren();
                // Children are paired strictly by position, so the recursion runs only when both
                // operator nodes have the same child count.
                final int nChildren = srcNodeChildren.size();
                if (nChildren != destNodeChildren.size()) {
                    bIncompatible = false; // Child count incompatibility
                } else {
                    for (int pos = 0; pos < nChildren; ++pos) {
                        QueryExecutionPlanNode srcChild = srcNodeChildren.get(pos);
                        QueryExecutionPlanNode destChild = destNodeChildren.get(pos);
                        // The or-assignment keeps recursing into later children after an earlier
                        // one reported an update, so every custom node below is copied.
                        bUpdated |= updateNode(srcChild, destChild);
                    }
                }
            }
        }

        if (bIncompatible) {
            throw SOException.make(SharedObjectMessageKeys.CompatibilityException, "Incompatible query execution plans");
        }

        return bUpdated;
    }

    /**
     * A null source or destination gives false with nothing changed. An SOException from the walk,
     * such as a null node, is treated as incompatible plans and gives false, yet destination nodes
     * updated before it keep their changes; any other failure becomes an InternalException.
     */
    public static boolean updatePlan(QueryExecutionPlan srcPlan, QueryExecutionPlan destPlan) {
        boolean bUpdated = false;
        if (srcPlan == null) {
            return bUpdated;
        }
        if (destPlan != null) {
            try {
                bUpdated |= updateNode(srcPlan.getQueryExecPlanTree(), destPlan.getQueryExecPlanTree());
            } catch (SOException ex) {
                // Plan incompatibility detected
                bUpdated = false;
            } catch (Throwable t) {
                // Other errors should be rethrown
                throw SOException.make(SharedObjectMessageKeys.InternalException, t, "Can't set custom query execution plan");
            }
        }
        return bUpdated;
    }

    /**
     * Writes the plan as XMI; any failure is wrapped in an InternalException with its cause.
     */
    public static String toSerial(QueryExecutionPlan qepPlan) {
        String serial = null;
        try {
            serial = EObjectSerializer.toXMI(qepPlan);
        } catch (Throwable t) {
            throw SOException.make(SharedObjectMessageKeys.InternalException, t, "Query execution plan serialization failed");
        }
        return serial;                
    }

    /**
     * Parses with QueryExecutionPlanSerializer.fromXML; any failure is wrapped in an
     * InternalException with its cause.
     */
    public static QueryExecutionPlan qepFromSerial(String serial) {
        QueryExecutionPlan answer = null;
        try {
            answer = QueryExecutionPlanSerializer.fromXML(serial);
        } catch (Throwable t) {
            throw SOException.make(SharedObjectMessageKeys.InternalException, t, "Can't read serialized query execution plan");
        }
        return answer;
    }


    /**
     * Only the EXT data source type reports no query specification; every other type, TXT and XLS
     * included, reports one.
     */
    public static boolean hasQuerySpec(DataProvider dataProvider) {
        DataSourceHeader dsh = dataProvider.getDataSourceHeader();
        DataSourceInfo dsi = dsh.getDataSourceInfo();
        DataSourceType dst = dsi.getDataSourceType();
        return (dst != DataSourceType.EXT);
    }

    /**
     * Narrower than hasQuerySpec: besides EXT, the TXT, FHSQL and XLS types also report no query
     * execution plan.
     */
    public static boolean hasQueryExecutionPlan(DataProvider dataProvider) {
        DataSourceHeader dsh = dataProvider.getDataSourceHeader();
        DataSourceInfo dsi = dsh.getDataSourceInfo();
        DataSourceType dst = dsi.getDataSourceType();
        return (dst != DataSourceType.EXT) && (dst != DataSourceType.TXT) && (dst != DataSourceType.FHSQL) && (dst != DataSourceType.XLS);
    }

}
