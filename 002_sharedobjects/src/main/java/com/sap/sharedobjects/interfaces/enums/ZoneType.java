/*
 * Layout forms, each with a serial name, the name of its main form and an extension flag. The
 * three _EXT forms point back to body, row or col. getMainType and toggleExt move between a form
 * and its extended variant by looking names up through fromString.
 */
package com.sap.sharedobjects.interfaces.enums;

/*
 * Enum name: 			ZONE_TYPE
 * Description:			List of supported layout form (externalized)
 */
public enum ZoneType {
    UNKNOWN("unknown", "unknown", false),
    NONE("none", "none", false),
    BODY("body", "body", false),
    ROW("row", "row", false),
    COL("col", "col", false),
    BODY_EXT("body_ext", "body", true),
    ROW_EXT("row_ext", "row", true),
    COL_EXT("col_ext", "col", true),
    FLOW("flow", "flow", false);

    private String type;
    private String mainType;
    private boolean isExt;

    ZoneType(String type, String mainType, boolean isExt) {
        this.type = type;
        this.mainType = mainType;
        this.isExt = isExt;
    }

    public static ZoneType fromString(String s) {
        for (ZoneType type : ZoneType.values()) {
            if (type.type.equals(s)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public boolean isExt() {
        return isExt;
    }

    public ZoneType getMainType() {
        return fromString(mainType);
    }

    /**
     * An extended form returns its main form. Any other form searches for an extended form whose
     * main name equals its own, so ROW gives ROW_EXT, while FLOW, NONE and UNKNOWN find none and
     * return themselves.
     */
    public ZoneType toggleExt() {
        if (isExt()) {
            return getMainType();
        }
        for (ZoneType type : ZoneType.values()) {
            if (type.isExt() && type.mainType.equals(this.type)) {
                return type;
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return type;
    }
}
