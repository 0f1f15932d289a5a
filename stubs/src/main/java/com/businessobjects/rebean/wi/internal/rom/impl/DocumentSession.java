// Stand-in for the report engine's report output objects: it cannot be had here. Formulas are kept in their token form.
package com.businessobjects.rebean.wi.internal.rom.impl;

import com.businessobjects.rebean.wi.internal.rom.IDocumentSession;
import com.businessobjects.rebean.wi.internal.rom.IExpressionManager;
import com.businessobjects.rebean.wi.internal.rom.IFormula;

public class DocumentSession implements IDocumentSession, IExpressionManager {
    public static final DocumentSession INSTANCE = new DocumentSession();

    public IExpressionManager getExpressionManager() { return this; }

    public IFormula parseFormula(String tokens) { return new Formula(tokens); }

    public String serializeFormula(IFormula formula) { return ((Formula) formula).getTokens(); }
}
