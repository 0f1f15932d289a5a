// Stand-in for the host's XML toolkit: it cannot be had here. Called members only.
package com.businessobjects.rebean.internal.xml;

public class XmlException extends Exception {
    public XmlException(String message, Throwable cause) {
        super(message, cause);
    }
}
