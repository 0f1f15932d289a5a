// Stand-in for the host's i18n formatting library: it cannot be had here. Called members only.
package com.businessobjects.i18n.fmtlib;

import com.businessobjects.i18n.timelib.BoCalendarTime;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Parses with the JDK's SimpleDateFormat, in the settings' locale. */
public class BoInputDate {
    private final SimpleDateFormat m_format;
    private BoInputDate(SimpleDateFormat format) { m_format = format; }
    public static BoInputDate createInstance(BoSettings a0, BoFmtPattern a1) {
        return new BoInputDate(new SimpleDateFormat(a1.m_pattern, a0.m_locale.toLocale()));
    }
    public boolean parse(String a0, BoCalendarTime a1, ParsePosition a2) {
        Date date = m_format.parse(a0, a2);
        if (date == null) return false;
        a1.setDate(date);
        return true;
    }
}
