// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.parameter;

import java.util.List;

public interface Parameter {
    String getIdentifier();
    String getDpId();
    List<String> getDpLink();
    boolean isOptional();
    AnswerInformation getAnswerInformation();
}
