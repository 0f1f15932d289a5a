// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements.visualization;

import com.businessobjects.rebean.wi.impl.reportspec.datablock.formula.FormulaExpression;
import com.businessobjects.rebean.wi.internal.rom.Content;
import com.businessobjects.rebean.wi.internal.rom.IDataExpression;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;

/** Feeds a chart: a data expression shows the formula ("content"). */
public class FeedHelper {
    public static void setExpression(IDataExpression dataExpression, IFormulaExpression formula) {
        dataExpression.setPropertyByName("content", new Content(((FormulaExpression) formula).getROMFormula()));
    }
}
