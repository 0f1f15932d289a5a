// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.xml;

public class EnumLiteral {
    public static String toStr(Enum<?> value) { return value.name(); }
}
