// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

import java.util.List;

public interface DPExpression extends DictionaryExpression {
    List<AttributeExpression> getAttributes();
    boolean isDecimal();
    void setDecimal(Boolean decimal);
}
