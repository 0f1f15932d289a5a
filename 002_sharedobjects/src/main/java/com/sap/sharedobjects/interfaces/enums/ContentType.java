/*
 * Content kinds, each stored as a MIME type string. fromString compares the whole string exactly,
 * so "text/html; charset=utf-8" or any unlisted type yields UNKNOWN, whose string is the generic
 * octet-stream type.
 */
package com.sap.sharedobjects.interfaces.enums;

/*
 * Enum name: 			CONTENT_TYPE
 * Description:			Internal content type description
 */
public enum ContentType {
    UNKNOWN("application/octet-stream"),
    CSS("text/css"),
    URL("text/url"),
    PLAINTEXT("text/plain"),
    HTML("text/html"),
    XML("application/xml"),
    JSON("application/json");

    private String s;

    ContentType(String s) {
        this.s = s;
    }

    public static ContentType fromString(String s) {
        for (ContentType type : ContentType.values()) {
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
