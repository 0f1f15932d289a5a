// Stand-in for the host's i18n formatting library: it cannot be had here. Called members only.
package com.businessobjects.i18n.fmtlib;

public class BoFmtPattern {
    String m_pattern;
    public static BoFmtPattern createDateInstance() { return new BoFmtPattern(); }
}
