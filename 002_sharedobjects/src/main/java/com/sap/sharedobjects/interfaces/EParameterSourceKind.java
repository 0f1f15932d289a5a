/*
 * Parameter source kinds, each paired with the exact lowercase string used when serializing it;
 * toString returns that string.
 */
package com.sap.sharedobjects.interfaces;

public enum EParameterSourceKind
{
    STATIC("static"),
    DYNAMIC("dynamic");

    private String internalName_;

    private EParameterSourceKind(String name)
    {
        internalName_ = name;
    }

    /**
     * Null or unmatched input returns null, unlike ETransformType, which falls back to UNKNOWN, so
     * callers of fromSerial must handle null; matching is case-sensitive, so "Static" gives null.
     */
    public static EParameterSourceKind fromString(String type)
    {
        if (type != null)
        {
            for (EParameterSourceKind v : values())
            {
                if (type.equals(v.internalName_))
                {
                    return v;
                }
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return internalName_;
    }

    public String toSerial()
    {
        return toString();
    }

    public static EParameterSourceKind fromSerial(String s)
    {
        return fromString(s);
    }
}
