/*
 * Hints on how style was extracted from a text, each serialized as a phrase with spaces.
 * fromString needs the exact phrase: "no style" gives NOSTYLE, while "NOSTYLE" gives UNKNOWN.
 */
package com.sap.sharedobjects.interfaces.enums;

/*
 * Enum name: 			STYLE_HINTS
 * Description:			Hints about style extraction done on a text
 */
public enum StyleHints {
    UNKNOWN("unknown style"),
    NOSTYLE("no style"),
    WITHPSEUDOSTYLE("with pseudo style"),
    WITHORIGINALSTYLE("with original style");

    private String s;

    StyleHints(String s) {
        this.s = s;
    }

    public static StyleHints fromString(String s) {
        for (StyleHints type : StyleHints.values()) {
            if (type.s.equals(s)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return s;
    }
}
