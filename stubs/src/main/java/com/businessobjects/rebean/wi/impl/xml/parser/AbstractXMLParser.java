// Stand-in for the host's XML toolkit: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.xml.parser;

import com.businessobjects.rebean.internal.xml.IXmlNameTable;
import com.businessobjects.rebean.internal.xml.XmlException;
import com.businessobjects.rebean.internal.xml.XmlReader;
import com.businessobjects.rebean.wi.impl.util.xml.XmlAttr;
import com.businessobjects.rebean.wi.impl.util.xml.XmlTag;
import java.util.List;

public abstract class AbstractXMLParser {
    protected void initReader(XmlReader a0, boolean a1) {  }
    protected void prepareNameTable(IXmlNameTable a0) {  }
    protected void addTagsInNameTable(IXmlNameTable a0, List<XmlTag> a1) {  }
    protected void readToStartElement(XmlTag a0) throws XmlException {  }
    protected void readToStartElement(XmlTag a0, boolean a1) throws XmlException {  }
    protected void readToEndElement(XmlTag a0) throws XmlException {  }
    protected boolean isStartElement(XmlTag a0) { return false; }
    protected boolean isEndElement(String a0) { return false; }
    protected String getReqAttrValue(XmlAttr a0) throws XmlException { return null; }
    protected int getAttrIntValue(XmlAttr a0) throws XmlException { return 0; }
    protected void next() throws XmlException {  }
    public AbstractXMLParser() { }
}
