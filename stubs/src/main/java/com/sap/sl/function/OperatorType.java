// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.function;

/** The operators of the stand-in's formula language, by formula token id (FunctionService names them). */
public enum OperatorType {
    EQUAL(301), PLUS(302), MINUS(303), MULTIPLY(304), DIVIDE(305);

    private final int m_value;

    OperatorType(int value) { m_value = value; }

    public int getValue() { return m_value; }

    public static OperatorType get(int value) {
        for (OperatorType type : values())
            if (type.m_value == value) return type;
        return null;
    }
}
