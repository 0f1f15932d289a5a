// Stand-in for the host's XML toolkit: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.xml.parser;

import com.businessobjects.rebean.internal.xml.IXmlNameTable;
import com.businessobjects.rebean.internal.xml.XmlException;
import com.businessobjects.rebean.internal.xml.XmlReader;
import com.businessobjects.rebean.wi.impl.util.xml.XmlAttr;
import com.businessobjects.rebean.wi.impl.util.xml.XmlTag;
import java.util.HashSet;
import java.util.List;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

/**
 * Walks the reader's elements (text, comments and whitespace are skipped). An element matches a tag
 * only when the subclass put the tag's name in the name table.
 */
public abstract class AbstractXMLParser {
    private static class NameTable extends HashSet<String> implements IXmlNameTable { }

    private XmlReader m_reader;
    private final NameTable m_names = new NameTable();

    protected void initReader(XmlReader reader, boolean strict) {
        m_reader = reader;
        prepareNameTable(m_names);
    }
    protected void prepareNameTable(IXmlNameTable table) {  }
    protected void addTagsInNameTable(IXmlNameTable table, List<XmlTag> tags) {
        for (XmlTag tag : tags)
            ((NameTable) table).add(tag.getName());
    }
    protected void readToStartElement(XmlTag tag) throws XmlException {
        while (!isStartElement(tag))
            next();
    }
    protected void readToStartElement(XmlTag tag, boolean required) throws XmlException {
        readToStartElement(tag);
    }
    protected void readToEndElement(XmlTag tag) throws XmlException {
        while (!isEndElement(tag.getName()))
            next();
    }
    protected boolean isStartElement(XmlTag tag) {
        return m_reader.isStartElement() && tag.getName().equals(name());
    }
    protected boolean isEndElement(String name) {
        return m_reader.isEndElement() && name.equals(name());
    }
    protected String getReqAttrValue(XmlAttr attr) throws XmlException {
        String value = m_reader.getAttributeValue(null, attr.getName());
        if (value == null)
            throw new XmlException("Missing attribute " + attr.getName() + " on " + m_reader.getLocalName(), null);
        return value;
    }
    protected int getAttrIntValue(XmlAttr attr) throws XmlException {
        String value = m_reader.getAttributeValue(null, attr.getName());
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new XmlException("Not an integer: " + attr.getName() + "=" + value, e);
        }
    }
    protected void next() throws XmlException {
        try {
            int event;
            do {
                event = m_reader.next();
            } while (event != XMLStreamConstants.START_ELEMENT && event != XMLStreamConstants.END_ELEMENT
                    && event != XMLStreamConstants.END_DOCUMENT);
            if (event == XMLStreamConstants.END_DOCUMENT)
                throw new XmlException("Unexpected end of document", null);
        } catch (XMLStreamException e) {
            throw new XmlException(e.getMessage(), e);
        }
    }
    public AbstractXMLParser() { }

    /** The current element's name as the name table knows it, null for a name it does not hold. */
    private String name() {
        return m_names.contains(m_reader.getLocalName()) ? m_reader.getLocalName() : null;
    }
}
