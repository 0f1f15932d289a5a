// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.queryspec;

public interface QueryParameters {
    SamplingMode getSamplingMode();
    void setSamplingMode(SamplingMode samplingMode);
}
