// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements.visualization;

import com.businessobjects.rebean.wi.internal.rom.IDataExpression;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;

public class FeedHelper {
    public static void setExpression(IDataExpression a0, IFormulaExpression a1) {  }
}
