// Stand-in for the host's XML toolkit: it cannot be had here. Called members only.
package com.businessobjects.rebean.internal.xml;

import java.io.InputStream;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/** Reads a document through the JDK's StAX parser; the host's part opens it on a stream. */
public class XmlReader extends StreamReaderDelegate {
    public XmlReader(InputStream input) throws XmlException {
        super(open(input));
    }

    private static XMLStreamReader open(InputStream input) throws XmlException {
        try {
            return XMLInputFactory.newFactory().createXMLStreamReader(input);
        } catch (XMLStreamException e) {
            throw new XmlException(e.getMessage(), e);
        }
    }
}
