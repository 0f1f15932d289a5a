/*
 * Kinds of shared-object definition with their serial names. fromString maps a name back to its
 * constant and falls back to UNKNOWN when nothing matches.
 */
package com.sap.sharedobjects.interfaces.enums;

/*
 * Enum name: 			DEFINITION_TYPE
 * Description:			Shared object class entry point
 */
public enum DefinitionType {
    CONNECTION("connection"),
    QUERY("query"),
    METADATA("metadata"),
    PROJECTION("projection"),
    /**
     * Serial names differ from the constant names here: LAYOUT is written as graphical_elt and
     * DISPLAY as layout, so fromString("layout") returns DISPLAY.
     */
    LAYOUT("graphical_elt"),
    DISPLAY("layout"),
    UNKNOWN("unknown");

    private String s;

    DefinitionType(String s) {
        this.s = s;
    }

    public static DefinitionType fromString(String typeName) {
        for (DefinitionType type : DefinitionType.values()) {
            if (type.s.equals(typeName)) {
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
