// Stand-in for the host's XML toolkit: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.util.xml;

public class XmlTag {
    private final String m_name;

    XmlTag(String name) { m_name = name; }
    public String getName() { return m_name; }
}
