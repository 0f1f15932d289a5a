// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.internal.rom;

public class Content {
    public Content.ContentType getType() { return null; }
    public String getConstant() { return null; }
    public IFormula getExpression() { return null; }
    public enum ContentType {
        CONST, FORMULA;
    }
}
