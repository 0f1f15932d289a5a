// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.impl.SdkDataProviderImpl;
import com.sap.sl.parameter.Answer;
import com.sap.sl.parameter.AnswerInformation;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.parameter.SelectionType;
import com.sap.sl.parameter.SkippedAnswer;
import com.sap.sl.parameter.service.ParameterService;
import com.sap.sl.sdk.parameter.service.ParameterContextualService;
import com.sap.sl.workspace.Workspace;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class ParameterServiceImpl implements ParameterService, ParameterContextualService {
    /** The query's prompts that the data provider keeps no answer for. */
    @Override
    public List<Parameter> getNeededParameters(DataProvider dataProvider) {
        List<Parameter> needed = new ArrayList<>();
        for (Parameter parameter : parameters((SdkDataProviderImpl) dataProvider, false))
            if (parameter.getAnswerInformation().getPreviousAnswer() == null) needed.add(parameter);
        return needed;
    }

    /** Each answer is kept on the data provider it names, under its prompt's id. */
    @Override
    public void provideAnswers(Workspace workspace, List<Answer> answers) {
        for (Answer answer : answers)
            for (DataProvider dp : ((WorkspaceImpl) workspace).m_dataProviders)
                if (dp.getID().equals(((AnswerImpl) answer).getDpId())) ((SdkDataProviderImpl) dp).getAnswers().put(answer.getParameterId(), answer);
    }

    /** The prompts of the data provider's data source, of the data source itself or of its queries, with its id. */
    public static List<Parameter> parameters(SdkDataProviderImpl dp, boolean ofDataSource) {
        List<Parameter> parameters = new ArrayList<>();
        for (DataSourceInfoImpl.Prompt prompt : dp.getSource().getPrompts())
            if (prompt.ofDataSource == ofDataSource) parameters.add(new ParameterImpl(prompt, dp));
        return parameters;
    }

    /** A prompt of a data provider: its previous answer is the one the data provider keeps. */
    static class ParameterImpl implements Parameter, AnswerInformation {
        private final DataSourceInfoImpl.Prompt m_prompt;
        private final SdkDataProviderImpl m_dp;

        ParameterImpl(DataSourceInfoImpl.Prompt prompt, SdkDataProviderImpl dp) { m_prompt = prompt; m_dp = dp; }

        @Override public String getIdentifier() { return m_prompt.id; }
        @Override public String getDpId() { return (String) m_dp.getID(); }
        @Override public List<String> getDpLink() { return Collections.emptyList(); }
        @Override public boolean isOptional() { return m_prompt.optional; }
        @Override public AnswerInformation getAnswerInformation() { return this; }
        @Override public Answer getPreviousAnswer() { return m_dp.getAnswers().get(m_prompt.id); }

        @Override
        public Answer getDefaultAnswer() {
            return m_prompt.defaultAnswer == null ? null : new AnswerImpl(m_prompt.id, getDpId(), m_prompt.defaultAnswer);
        }
    }

    /** An answer to a prompt of a data provider: the values chosen. */
    public static class AnswerImpl extends DynamicEObjectImpl implements Answer {
        AnswerImpl() { this(ModelFactory.ANSWER); }

        AnswerImpl(EClass eClass) { super(eClass); }

        public AnswerImpl(String parameterId, String dpId, String... values) {
            this();
            setParameterId(parameterId);
            setDpId(dpId);
            getValues().addAll(Arrays.asList(values));
        }

        @Override public String getParameterId() { return (String) eGet(ModelFactory.PARAMETER_ID); }
        @Override public void setParameterId(String parameterId) { eSet(ModelFactory.PARAMETER_ID, parameterId); }
        public String getDpId() { return (String) eGet(ModelFactory.DP_ID); }
        @Override public void setDpId(String dpId) { eSet(ModelFactory.DP_ID, dpId); }
        @SuppressWarnings("unchecked")
        public List<String> getValues() { return (List<String>) eGet(ModelFactory.VALUES); }
    }

    /** An optional prompt left without values. */
    static class SkippedAnswerImpl extends AnswerImpl implements SkippedAnswer {
        SkippedAnswerImpl() { super(ModelFactory.SKIPPED_ANSWER); }

        @Override public void setSelectionType(SelectionType selectionType) { eSet(ModelFactory.SELECTION_TYPE, selectionType.name()); }
    }
}
