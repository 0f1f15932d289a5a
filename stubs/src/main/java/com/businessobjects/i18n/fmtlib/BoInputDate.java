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
    public static BoInputDate createInstance(BoSettings settings, BoFmtPattern pattern) {
        return new BoInputDate(new SimpleDateFormat(pattern.m_pattern, settings.m_locale.toLocale()));
    }
    public boolean parse(String text, BoCalendarTime calendarTime, ParsePosition position) {
        Date date = m_format.parse(text, position);
        if (date == null) return false;
        calendarTime.setDate(date);
        return true;
    }
}
