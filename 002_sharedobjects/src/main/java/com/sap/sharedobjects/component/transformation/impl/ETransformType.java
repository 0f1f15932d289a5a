/*
 * Kinds of transform, each paired with the exact string used as its serialized form; toString,
 * toSerial and fromSerial all go through that string, so FILTER prints as "Filter".
 */
package com.sap.sharedobjects.component.transformation.impl;

public enum ETransformType
{
    UNKNOWN("unknown"),
    FILTER("Filter"),
    RANKING("Ranking");

    private String s;

    private ETransformType(String name)
    {
        s = name;
    }

    /**
     * Case-sensitive linear match on the serial string; null or any unmatched text, such as
     * "filter", falls through to UNKNOWN rather than returning null.
     */
    public static ETransformType fromString(String s)
    {
        for (ETransformType item : ETransformType.values())
        {
            if (item.s.equals(s))
            {
                return item;
            }
        }

        return UNKNOWN;
    }

    @Override
    public String toString()
    {
        return s;
    }

    public String toSerial()
    {
        return toString();
    }

    public static ETransformType fromSerial(String s)
    {
        return fromString(s);
    }
}
