/*
 * Maps the qualifier strings "unknown" and "webi" to enum constants and back, falling back to
 * UNKNOWN when no string matches.
 */
package com.sap.sharedobjects.webi;

import com.sap.sharedobjects.interfaces.IQualifier;

public enum WebIQualifier implements IQualifier
{
    UNKNOWN("unknown"), WEBI("webi");

    private String s;

    private WebIQualifier(String _s)
    {
        s = _s;
    }

    @Override
    public String toString()
    {
        return s;
    }

    public static WebIQualifier fromString(String _s)
    {
        for (WebIQualifier objtype : values())
        {
            // The match is exact and case-sensitive, and equals(null) is false, so
            // fromString(null) returns UNKNOWN.
            if (objtype.s.equals(_s))
            {
                return objtype;
            }
        }
        return UNKNOWN;
    }

    public String getID()
    {
        return s;
    }
}
