/*
 * Expression datatypes, each with a display label returned by toString and a schema-style serial
 * name used by toSerial and fromSerial. fromQualification derives a datatype from a two-character
 * qualification code, using only its second character.
 */
package com.sap.sharedobjects.interfaces.enums;

/**
 * 
 * Enum name: EXPRESSION_DATATYPE Description: list of supported expression internal datatype
 */

public enum ExpressionDatatype {
    UNKNOWN("UNKNOWN", "xs:unknown"),
    NUMERIC("NUMERIC", "xs:double"),
    STRING("STRING", "xs:string"),
    BLOB("BLOB", "xs:blob"),
    BOOLEAN("BOOLEAN", "xs:boolean"),
    DATE("DATE", "xs:date"),
    DATE_TIME("DATE_TIME", "xs:datetime"),
    TIME("TIME", "xs:time"),
    DATA_UNKNOWN("DATA_UNKNOWN", "xs:data_unknown"),
    CURRENCY("CURRENCY", "xs:currency"),
    NULL("NULL", "xs:null"),
    PERCENT("PERCENT", "xs:percent"),
    SCIENTIFIC("SCIENTIFIC", "xs:scientifc"),
    MEMBER("MEMBER", "xs:member");

    private String m_label;
    private String m_serial;

    ExpressionDatatype(String label, String serial) {
        m_label = label;
        m_serial = serial;
    }

    /**
     * Null or unmatched serial names give UNKNOWN. Matching is exact, so the label "NUMERIC" is
     * not accepted here; only "xs:double" maps to NUMERIC.
     */
    public static ExpressionDatatype fromSerial(String serialName) {
        for (ExpressionDatatype type : ExpressionDatatype.values()) {
            if (type.m_serial.equals(serialName)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String toSerial() {
        return m_serial;
    }

    public static ExpressionDatatype fromQualification(String qualification) {
        // Any code that is not exactly two characters long, including null, defaults to STRING
        // rather than UNKNOWN.
        if ((qualification == null) || (qualification.length() != 2)) {
            return STRING;
        }
        // Only the second character counts: for "Mr" it is 'r', giving NUMERIC, while "Dx" falls
        // to the default and gives UNKNOWN.
        char z = qualification.charAt(1);
        switch (z) {
        case 'l':
            return STRING;
        case 'r':
        case 'i':
            return NUMERIC;
        case 'd':
            return DATE_TIME;
        case 'b':
            return BOOLEAN;
        case 'M':
            return MEMBER;
        default:
            return UNKNOWN;
        }
    }

    @Override
    public String toString() {
        return m_label;
    }
}
