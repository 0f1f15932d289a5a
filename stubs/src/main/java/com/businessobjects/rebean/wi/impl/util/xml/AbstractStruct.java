// Stand-in for the host's XML toolkit: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.util.xml;

import java.util.List;

public abstract class AbstractStruct {
    protected XmlTag createRootTag(String a0) { return null; }
    protected XmlTag createTag(XmlTag a0, String a1) { return null; }
    protected XmlAttr createAttr(XmlTag a0, String a1) { return null; }
    public List<XmlTag> getAllTags() { return null; }
    public AbstractStruct() { }
}
