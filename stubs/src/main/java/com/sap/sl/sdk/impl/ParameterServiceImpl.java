// Stand-in for the semantic layer's services: in-memory, for the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.parameter.Answer;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.parameter.service.ParameterService;
import com.sap.sl.sdk.parameter.service.ParameterContextualService;
import com.sap.sl.workspace.Workspace;
import java.util.Collections;
import java.util.List;

public class ParameterServiceImpl implements ParameterService, ParameterContextualService {
    @Override
    public List<Parameter> getNeededParameters(DataProvider a0) {
        return Collections.emptyList(); // the stand-in's data sources have no parameters
    }

    @Override
    public void provideAnswers(Workspace a0, List<Answer> a1) {
        throw new UnsupportedOperationException("not supported by this stand-in");
    }
}
