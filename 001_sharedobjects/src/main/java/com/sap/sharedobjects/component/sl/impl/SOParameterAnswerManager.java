/*
 * Keeps the ordered list of SOParameterAnswer objects for one query and maps it to a Parameters
 * element holding one Parameter child per answer. Additions are not checked for duplicate ids, and
 * lookups by id scan the list in insertion order.
 */
package com.sap.sharedobjects.component.sl.impl;

import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;

// Manage the various SLAnswer for a given query

public class SOParameterAnswerManager {
    
    private ArrayList<SOParameterAnswer> m_params = new ArrayList<SOParameterAnswer>();
    private static final String g_tagName = "Parameters";

    public int getParameterCount() {
        return m_params.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getParameterCount() - 1.
     */
    public SOParameterAnswer getParameter(int pos) {
        return m_params.get(pos);
    }

    public void addParameter(SOParameterAnswer param) {
        m_params.add(param);
    }

    /**
     * Linear search; with duplicate ids the first one added wins, and null is returned when no id
     * matches.
     */
    public SOParameterAnswer getAnswer(String paramId) {
        for (SOParameterAnswer item : m_params) {
            if (item.getParameterId().equals(paramId))
                return item;
        }
        return null;
    }

    public static String getRootTagName() {
        return g_tagName;
    }    
    
    // ________________________________________
    // Serialization
    // ________________________________________
    
    public void serialize(XMLWriter writer) {
        writer.startTag(g_tagName);
        for (SOParameterAnswer item : m_params) {
            item.serialize(writer);
        }
        writer.endTag(g_tagName);
    }
    
    private void deserialize(XMLReader reader, XMLReader.XMLElement elem) {
        // Only children named Parameter are read; other child elements are skipped, and the list
        // keeps the document order.
        for (XMLReader.XMLElement childElem = reader.firstChild(elem); childElem != null; childElem = reader.nextSibling(childElem)) {
            if (SOParameterAnswer.rootTagName.equals(childElem.getName())) {    
                final SOParameterAnswer param = SOParameterAnswer.createFromSerialForm(reader, childElem);
                addParameter(param);
            }
        }
    }
    
    /**
     * Always fills a fresh manager, so reading never merges answers into an existing list.
     */
    public static SOParameterAnswerManager createFromSerialForm(XMLReader reader, XMLReader.XMLElement element) {
        SOParameterAnswerManager obj = new SOParameterAnswerManager();
        obj.deserialize(reader, element);
        return obj;
    }
}
