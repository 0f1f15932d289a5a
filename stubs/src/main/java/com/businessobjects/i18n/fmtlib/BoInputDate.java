// Stand-in for the host's i18n formatting library: it cannot be had here. Called members only.
package com.businessobjects.i18n.fmtlib;

import com.businessobjects.i18n.timelib.BoCalendarTime;
import java.text.ParsePosition;

public class BoInputDate {
    public static BoInputDate createInstance(BoSettings a0, BoFmtPattern a1) { return null; }
    public boolean parse(String a0, BoCalendarTime a1, ParsePosition a2) { return false; }
}
