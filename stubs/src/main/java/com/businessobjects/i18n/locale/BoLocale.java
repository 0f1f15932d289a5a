// Stand-in for the host's i18n formatting library: it cannot be had here. Called members only.
package com.businessobjects.i18n.locale;

public class BoLocale {
    public static BoLocale getInstance(String a0) { return null; }
}
