// Stand-in for the host's XML toolkit: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.util.xml;

import java.util.ArrayList;
import java.util.List;

/** The tags and attributes of one document type, declared as fields of a subclass. */
public abstract class AbstractStruct {
    private final List<XmlTag> m_tags = new ArrayList<>();

    protected XmlTag createRootTag(String name) { return createTag(null, name); }
    protected XmlTag createTag(XmlTag parent, String name) {
        XmlTag tag = new XmlTag(name);
        m_tags.add(tag);
        return tag;
    }
    protected XmlAttr createAttr(XmlTag tag, String name) { return new XmlAttr(name); }
    public List<XmlTag> getAllTags() { return m_tags; }
    public AbstractStruct() { }
}
