// Stand-in for the host's i18n formatting library: it cannot be had here. Called members only.
package com.businessobjects.i18n.fmtlib;

/** Reads a date pattern written in the JDK's SimpleDateFormat letters into a pattern object. */
public class BoDatePatternString {
    public static BoDatePatternString createInstance(String language) { return new BoDatePatternString(); }
    public void parse(String pattern, BoFmtPattern fmtPattern) { fmtPattern.m_pattern = pattern; }
}
