// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.parameter.service;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.parameter.Answer;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.workspace.Workspace;
import java.util.List;

public interface ParameterService {
    List<Parameter> getNeededParameters(DataProvider dataProvider);
    void provideAnswers(Workspace workspace, List<Answer> answers);
}
