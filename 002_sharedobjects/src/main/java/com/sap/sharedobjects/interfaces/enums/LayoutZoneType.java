/*
 * Zone positions in a container, each with a serial name and x, y grid coordinates. fromString
 * maps a name back to its constant; UNKNOWN, at -1, -1, is returned when nothing matches.
 */
package com.sap.sharedobjects.interfaces.enums;

/*
 * Enum name: 			LAYOUT_ZONE_TYPE
 * Description:			Zone position in its container
 */
public enum LayoutZoneType {
    UNKNOWN("unknown", -1, -1),

    // main zones
    FREE("free", 0, 0),
    HEADER("bh", 1, 1),
    BODY("body", 1, 2),
    FOOTER("bf", 1, 3),

    // border zones
    RH("rh", 0, 1),
    RB("rb", 0, 2),
    RF("rf", 0, 3),
    /**
     * CH shares coordinates 0, 0 with FREE, so coordinates alone do not identify a zone type.
     */
    CH("ch", 0, 0),
    CB("cb", 1, 0);

    private String s;
    private int x;
    private int y;

    LayoutZoneType(String s, int x, int y) {
        this.s = s;
        this.x = x;
        this.y = y;
    }

    public static LayoutZoneType fromString(String s) {
        for (LayoutZoneType type : LayoutZoneType.values()) {
            if (type.s.equals(s)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        return s;
    }
}
