// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

/** Named as css names it, in lower case. */
public enum BorderType {
    NONE, PLAIN, DASHED, DOTTED;
    public static BorderType fromString(String text) { return valueOf(text.toUpperCase()); }
    public String getName() { return name().toLowerCase(); }
}
