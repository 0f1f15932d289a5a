// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.internal.util;

public class Strings {
    public static boolean isEmpty(String text) { return text == null || text.isEmpty(); }
}
