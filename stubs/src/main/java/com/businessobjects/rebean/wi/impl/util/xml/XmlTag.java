// Stand-in for the host's XML toolkit: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.util.xml;

public class XmlTag {
    public String getName() { return null; }
}
