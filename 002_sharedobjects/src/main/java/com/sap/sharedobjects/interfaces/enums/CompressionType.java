/*
 * Compression kinds with their serial names. fromString maps a name back by exact, case-sensitive
 * match and returns UNKNOWN otherwise; for example, "ZLIB" in capitals gives UNKNOWN, not ZLIB.
 */
package com.sap.sharedobjects.interfaces.enums;

/*
 * Enum name: 			COMPRESSION_TYPE
 * Description:			List of supported compression type
 */
public enum CompressionType {
    UNKNOWN("unknown"),
    NONE("none"),
    ZLIB("zlib");

    private String s;

    CompressionType(String s) {
        this.s = s;
    }

    public static CompressionType fromString(String s) {
        for (CompressionType type : CompressionType.values()) {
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
