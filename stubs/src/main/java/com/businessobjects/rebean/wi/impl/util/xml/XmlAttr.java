// Stand-in for the host's XML toolkit: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.util.xml;

public class XmlAttr {
    private final String m_name;

    XmlAttr(String name) { m_name = name; }
    /** Read by the stand-in parser. */
    public String getName() { return m_name; }
}
