// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

import java.util.List;

public interface Link extends DictionaryExpression {
    List<DictionaryExpression> getLinkedExpressions();
}
