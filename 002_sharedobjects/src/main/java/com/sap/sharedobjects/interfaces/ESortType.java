/*
 * Sort directions with their serial strings "asc" and "desc"; toString yields the serial string
 * rather than the constant name.
 */
package com.sap.sharedobjects.interfaces;

public enum ESortType
{
    ASC("asc"),
    DESC("desc");

    private String internalName_;

    private ESortType(String name)
    {
        internalName_ = name;
    }

    /**
     * Returns null for null or unmatched text; matching is exact, so "ASC" gives null even though
     * the constant is named ASC.
     */
    public static ESortType fromString(String type)
    {
        if (type != null)
        {
            for (ESortType v : values())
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

    public static ESortType fromSerial(String s)
    {
        return fromString(s);
    }
}
