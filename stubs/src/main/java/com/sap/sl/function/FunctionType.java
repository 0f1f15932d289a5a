// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.function;

/** The functions of the stand-in's formula language, by formula token id (FunctionService names them). */
public enum FunctionType {
    NAMEOF(101);

    private final int m_value;

    FunctionType(int value) { m_value = value; }

    public int getValue() { return m_value; }

    public static FunctionType get(int value) {
        for (FunctionType type : values())
            if (type.m_value == value) return type;
        return null;
    }
}
