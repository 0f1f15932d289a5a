// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.parameter;

public interface ParameterFactory {
    ParameterFactory eINSTANCE = com.sap.sl.sdk.impl.ModelFactory.INSTANCE;
    SkippedAnswer createSkippedAnswer();
}
