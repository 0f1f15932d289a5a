// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.parameter;

public interface SkippedAnswer extends Answer {
    void setSelectionType(SelectionType selectionType);
}
