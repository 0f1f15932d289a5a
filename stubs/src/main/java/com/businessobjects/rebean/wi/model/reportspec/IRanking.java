// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;

public interface IRanking {
    void setExpression(IFormulaExpression expression);
    void setTop(int top);
    void setBottom(int bottom);
    void setType(RankingType type);
}
