/*
 * Describes the connection part of a query document. It names the connection either by a local
 * reference ID or by one embedded component, plus an optional type string. Writing puts the
 * reference as an attribute when one is set and otherwise embeds the component, so a reference
 * suppresses the component in the output. Reading restores the type and reference and accepts at
 * most one component child.
 */
package com.sap.sharedobjects.model.query;

import com.sap.sharedobjects.component.ComponentHeader;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.IComponentHeader;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.model.LocalIndex;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

public class PQueryConnection {
	/**
	 * Optional connection type, written only when present.
	 */
	private 	String					m_type = null;
	
	private 	ILocalIdentifier		m_cnxId = null;
		
	/**
	 * Embedded component used when no reference ID is set.
	 */
	private 	IComponentHeader		m_header = null; 
	
	PQueryConnection ()
	{
		
	}

	public void setComponent (IComponent content)
	{
		if (content != null)
		{
			setComponent(new ComponentHeader(content));
		}
	}
	
	public void setComponent (IComponentHeader component)
	{
		if (component != null)
		{	
			// A null argument leaves the current component in place, so this cannot clear it.
			m_header = component;
		}
	}
	
	public IComponent getComponent (String type)
	{
		if (m_header == null)
		{
			return null;
		}
		else if (m_header.getType ().equals (type))
		{
			return m_header.getComponent ();
		}
		return null;
	}
	
	public void setReference (IConnectionRef ref)
	{
		// Only the reference's ID is kept, not the reference object.
		m_cnxId = ref.getID ();
	}
	
	public ILocalIdentifier getReference ()
	{
		return m_cnxId;
	}
	
	public static final String tagConnection 	= "connection";
	private static final String attRef 			= "ref";
	private static final String attType 		= "type";

    public void serialize (XMLWriter writer)
    {
        writer.startTag (tagConnection);
       	writer.optionalAttribute (attType, m_type);
       	
    	// The reference takes priority: when both a reference ID and a component are set, only the
    	// reference is written.
    	if (m_cnxId != null)
		{
        	writer.attribute (attRef, m_cnxId.toSerial ());		
		}
    	else if (m_header != null)
    	{
    		m_header.serialize (writer);
    	}
    	
		writer.endTag(tagConnection);	
    }

    public void deserialize (XMLReader reader, XMLElement element, Version version) 
    {
		switch (version.major ())
		{
		case 1:
				readV1(reader, element, version);
				break;
		default:
			throw SOException.make (SharedObjectMessageKeys.LoadException);
		}
    }
    
	private final void readV1 (XMLReader reader, XMLReader.XMLElement element, Version version)
	{
		m_type 			= reader.getAttribute (element, attType);
		// The ref attribute is parsed as a local index identifier.
		m_cnxId 		= LocalIndex.createFromSerialForm(reader, element, attRef);
		
		// Components
        XMLElement child = reader.firstChild (element);
        // The component is reset before scanning so that a reused object does not keep a component
        // from an earlier read.
        m_header = null;
        while (child != null)
        {
            if ("component".equals (child.getName ()))
            {
            	// A second component child is rejected with a load exception instead of replacing
            	// the first one.
            	if (m_header != null)
            	{
            		throw SOException.make (SharedObjectMessageKeys.LoadException, "Invalid file : too many tags component");
            	}
            	m_header = ComponentHeader.createFromSerialForm(reader, child, version, null);
            }
        	child = reader.nextSibling (child);
        }
	}
}
