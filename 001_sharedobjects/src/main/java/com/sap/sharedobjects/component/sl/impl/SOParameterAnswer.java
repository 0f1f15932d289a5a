/*
 * Holds one parameter answer as a parameter id plus the answer's XMI text, and writes it as a
 * Parameter element with the id in its id attribute and the text as CDATA. Built from a live
 * Answer it serializes at once; read back from XML it holds only the text and parses it the first
 * time getAnswer is called.
 */
package com.sap.sharedobjects.component.sl.impl;

import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;
import com.sap.sl.parameter.Answer;

public class SOParameterAnswer implements ISerializer {
    private String m_paramId;
    private String m_serialAnswer;
    private Answer m_answer;

    public static final String rootTagName = "Parameter";
    private static final String g_attID = "id";
    
    private SOParameterAnswer() {
    }

    public SOParameterAnswer(Answer answer) {
        this(answer.getParameterId(), answer);
    }

    public SOParameterAnswer(String paramId, Answer slAnswer) {
        m_paramId = paramId;
        m_serialAnswer = DSLQueryHelper.toSerial(slAnswer);
        m_answer = slAnswer;
    }

    public String getParameterId() {
        return m_paramId;
    }

    /**
     * The parsed answer is cached and the same instance returned afterwards; changes made to it
     * are never written back into the serialized text.
     */
    public Answer getAnswer() {
        if (m_answer == null) {
            m_answer = DSLQueryHelper.fromSerial(m_serialAnswer);
        }
        return m_answer;
    }

    // ________________________________________
    // Implementation of ISerializer
    // ________________________________________

    public void serialize(XMLWriter writer) {
        writer.startTag(rootTagName);
        writer.attribute(g_attID, m_paramId);
        writer.cdata(m_serialAnswer);
        writer.endTag(rootTagName);
    }

    /**
     * The id attribute is mandatory; the body text is kept unparsed until getAnswer needs it.
     */
    private void deserialize(XMLReader reader, XMLReader.XMLElement elem) {
        m_paramId = reader.getMandatoryAttribute(elem, g_attID);
        m_serialAnswer = reader.getTextContent(elem);
    }
    
    public static SOParameterAnswer createFromSerialForm(XMLReader reader, XMLReader.XMLElement element) {
        SOParameterAnswer obj = new SOParameterAnswer();
        obj.deserialize(reader, element);
        return obj;
    }

}
