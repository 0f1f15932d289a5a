// Stand-in for the host's i18n formatting library: it cannot be had here. Called members only.
package com.businessobjects.i18n.fmtlib;

import com.businessobjects.i18n.locale.BoLocale;

public class BoSettings {
    final BoLocale m_locale;
    private BoSettings(BoLocale locale) { m_locale = locale; }
    public static BoSettings createInstance(BoLocale locale) { return new BoSettings(locale); }
}
