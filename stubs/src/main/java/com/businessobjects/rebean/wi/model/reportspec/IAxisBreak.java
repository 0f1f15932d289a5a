// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;

public interface IAxisBreak {
    void setExpression(IFormulaExpression expression);
    void setNewPage(boolean newPage);
    void setOnePage(boolean onePage);
    MovableList<IAxisBreak> getChildren();
}
