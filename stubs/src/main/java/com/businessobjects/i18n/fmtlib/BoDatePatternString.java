// Stand-in for the host's i18n formatting library: it cannot be had here. Called members only.
package com.businessobjects.i18n.fmtlib;

public class BoDatePatternString {
    public static BoDatePatternString createInstance(String a0) { return null; }
    public void parse(String a0, BoFmtPattern a1) {  }
}
