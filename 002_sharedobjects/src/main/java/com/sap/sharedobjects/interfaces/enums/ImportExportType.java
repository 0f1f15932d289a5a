/*
 * Kinds of element that are exported or imported, each with a serial name. fromString returns
 * UNKNOWN when no name matches exactly.
 */
package com.sap.sharedobjects.interfaces.enums;

/*
 * Enum name: 			IMPORT_EXPORT_TYPE
 * Description:			Element type used to export/import
 */
public enum ImportExportType {
    UNKNOWN("unknown"),
    CONNECTION("connection"),
    EXPRESSION("expression"),
    ZONE("zone"),
    CELL("cell"),
    STYLE("style"),
    /**
     * PARAMETER is serialized as "valueset", so fromString("parameter") gives UNKNOWN.
     */
    PARAMETER("valueset");

    private String s;

    ImportExportType(String s) {
        this.s = s;
    }

    public static ImportExportType fromString(String s) {
        for (ImportExportType type : ImportExportType.values()) {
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
