/*
 * Visual roles of an expression, serialized as their uppercase names. fromQualification reads the
 * first character of the same two-character code from which ExpressionDatatype reads the second.
 */
package com.sap.sharedobjects.interfaces.enums;

/*
 * Enum name: EXPRESSION_QUALIFICATION Description: list of supported expression visual role
 */
public enum ExpressionQualification {
    UNKNOWN("UNKNOWN"),
    CONSTANT("CONSTANT"),
    HIERARCHY("HIERARCHY"),
    LEVEL("LEVEL"),
    DIMENSION("DIMENSION"),
    DETAIL("DETAIL"),
    MEASURE("MEASURE"),
    ATTRIBUTE("ATTRIBUTE");

    private String s;

    ExpressionQualification(String s) {
        this.s = s;
    }

    public static ExpressionQualification fromSerial(String serialType) {
        for (ExpressionQualification type : ExpressionQualification.values()) {
            if (type.s.equals(serialType)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String toSerial() {
        return this.toString();
    }

    public static ExpressionQualification fromQualification(String qualification) {
        // Unlike the datatype mapping, a null or wrong-length code yields UNKNOWN here.
        if ((qualification == null) || (qualification.length() != 2)) {
            return UNKNOWN;
        }
        // The first character decides: "Mr" gives MEASURE, "Dl" gives DIMENSION and "Lx" gives
        // LEVEL. Lowercase or any other letter gives UNKNOWN.
        char z = qualification.charAt(0);
        switch (z) {
        case 'L':
            return LEVEL;
        case 'M':
            return MEASURE;
        case 'D':
            return DIMENSION;
        default:
            return UNKNOWN;
        }
    }

    @Override
    public String toString() {
        return s;
    }
}
