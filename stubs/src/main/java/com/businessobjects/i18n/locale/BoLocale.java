// Stand-in for the host's i18n formatting library: it cannot be had here. Called members only.
package com.businessobjects.i18n.locale;

import java.util.Locale;

/** A locale named as Locale.toString() writes it, e.g. "en_US". */
public class BoLocale {
    private final Locale m_locale;
    private BoLocale(Locale locale) { m_locale = locale; }
    public static BoLocale getInstance(String localeName) { return new BoLocale(Locale.forLanguageTag(localeName.replace('_', '-'))); }
    public Locale toLocale() { return m_locale; }
}
