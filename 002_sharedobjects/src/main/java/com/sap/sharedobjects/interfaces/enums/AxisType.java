/*
 * Axis kinds of a table, each with a lowercase serial string. fromString matches exactly and is
 * case-sensitive, so null or an unmatched name returns UNKNOWN; toString gives the serial string
 * back.
 */
package com.sap.sharedobjects.interfaces.enums;

/*
 * Enum name: 			AXIS_TYPE
 * Description:			Axis types in a table
 */
public enum AxisType {
    UNKNOWN("unknown"),
    ROW("row"),
    COL("col"),
    ANY("any");

    private String s;

    AxisType(String s) {
        this.s = s;
    }

    public static AxisType fromString(String s) {
        for (AxisType type : AxisType.values()) {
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
