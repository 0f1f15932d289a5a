/*
 * Models a native query document holding metadata, a single connection and a list of components
 * that each have a distinct type, and moves it to and from XML. Writing emits the root element
 * with its schema namespace, then the metadata, the connection and a transitional block of
 * components, in that order. Reading first checks that the root's default namespace matches the
 * expected schema, then dispatches child elements by tag name and ignores unknown tags. File
 * helpers resolve a directory plus base name to an .xml file and wrap every failure in a load or
 * save exception.
 */
package com.sap.sharedobjects.model.query;

import com.sap.sharedobjects.component.ComponentHeader;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.IComponentHeader;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.INativeQuery;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PQuery implements INativeQuery, ISerializer {

	/**
	 * Creation and update times plus an optional name and description, written as attributes of
	 * one metadata element.
	 */
	class Metadata {
		private String m_created 		= null;
		private String m_updated 		= null;
		private String m_name			= null;
		private String m_description	= null;
		
		Metadata ()
		{
			// Both timestamps start as the same Date.toString text at construction. Reading a file
			// replaces them with the stored attribute values.
			Date now = new Date ();
			m_created = now.toString ();
			m_updated = now.toString ();
		}
		
	    public void serialize (XMLWriter writer)
	    {
	        writer.startTag (tagMetadata);
	       	writer.attribute (attCreated, m_created);
	       	writer.attribute (attUpdated, m_updated);
	       	// Name and description go through optionalAttribute, while the two timestamps are
	       	// always written.
	       	writer.optionalAttribute (attName, m_name);
	       	writer.optionalAttribute (attDesc, m_description);
			writer.endTag(tagMetadata);	
	    }

	    public void deserialize (XMLReader reader, XMLElement element, Object object, Version version)
	    {
			switch (version.major ())
			{
			case 1:
					readV1(reader, element);
					break;
			default:
				throw SOException.make (SharedObjectMessageKeys.LoadException);
			}
	    }
	    
		private final void readV1 (XMLReader reader, XMLElement element)
		{
			m_created 	= reader.getAttribute (element, attCreated);
			m_updated 	= reader.getAttribute (element, attUpdated);
			// Missing attributes are read back as whatever getAttribute returns for an absent
			// attribute.
			m_name 		= reader.getAttribute (element, attName);
			m_description= reader.getAttribute (element, attDesc);
		}
		
	    public static final String tagMetadata 	= "metadata";
		private static final String attCreated	= "created"; 
		private static final String attUpdated	= "updated"; 
		private static final String attName		= "name"; 
		private static final String attDesc		= "description"; 
	}
	
	/**
	 * Expected default namespace, written as the xmlns attribute and compared exactly when
	 * reading.
	 */
	private 	String					m_schemaName = "http://www.businessobjects.com/xml/schema/analysis/p-query";
	private 	Metadata 				m_metadata = new Metadata ();
	private 	PQueryConnection		m_connection = new PQueryConnection ();
	private 	List<IComponentHeader>	m_vComponents = new ArrayList<IComponentHeader> ();

	public void addComponent (IComponent content)
	{
		if (content != null)
		{
			addComponent(new ComponentHeader(content));
		}
	}
	
	public void addComponent (IComponentHeader component)
	{
		if (component != null)
		{	
			// Component types must be unique: a second component of the same type throws, and a
			// null header is silently ignored.
			if (getComponent (component.getType ()) != null)
			{
				throw new RuntimeException ("PQuery() Component of type \"" + component.getType () + "\" already exists");
			}
			m_vComponents.add (component);
		}
	}

	public PQueryConnection getConnection ()
	{
		return m_connection;
	}
	
	public List<IComponentHeader> getComponents ()
	{
		return m_vComponents;
	}
	
	public IComponent getComponent (String typeName)
	{
		for (IComponentHeader item: m_vComponents)
		{
			// Linear scan that returns the first component whose type equals typeName, or null.
			if (item.getType ().equals (typeName))
			{
				return item.getComponent ();
			}
		}
		return null;
	}
	
	@Override
	public Object queryInterface (Class<?> interfaceName)
	{
		// Only the native-query and serializer interfaces are answered; anything else gives null.
		if (interfaceName == INativeQuery.class)
		{
			return (INativeQuery)this;
		}
		else if (interfaceName == ISerializer.class)
		{
			return (ISerializer)this;
		}
		return null;
	}	
	
	@Override
	public boolean checkIntegrity ()
	{
		return true;
	}
	
	@Override
	public IDataSchema createDataSchema (IContentBuilder factory)
	{
		return null;
	}
	
	@Override
	public IDataSnapshot createDataSnapShot (IContentBuilder factory, IDataSchema outputDesc)
	{
		return null;
	}

	public boolean validate ()
    {
    	return true;
    }
    
    @Override
	public PQuery getAsPQuery ()
    {
    	return this;
    }
    
	public static String getRootTagName ()
	{
		return tagName;
	}

	@Override
	public void serialize (XMLWriter writer)
	{
		writer.startTag (getRootTagName ());
		
       	writer.attribute (attSchema, m_schemaName);
       	
       	m_metadata.serialize (writer);
		
        m_connection.serialize (writer);

        writer.startTag (tagTransitional);
        for (IComponentHeader item: m_vComponents)
        {
        	item.serialize (writer);
        }
        writer.endTag (tagTransitional);    
        
        
		writer.endTag(getRootTagName ());
	}	
	
	private void deserialize (XMLReader reader, XMLElement element, Object object, Version version)
	{
       	String schema = reader.getDefaultNamespace (element);
       	// Reading stops at once with a RuntimeException when the namespace differs from the
       	// expected schema.
       	if (schema.compareTo (m_schemaName) != 0)
       	{
       		throw new RuntimeException ("Schema \"" + schema + "\" not supported ");
       	}
        XMLElement child = null;
        
        for (child = reader.firstChild (element); child != null; child = reader.nextSibling (child)) 
        {
            if (Metadata.tagMetadata.equals (child.getName ()))
            {
            	m_metadata.deserialize (reader, child, object, version);
            }
            else if (PQueryConnection.tagConnection.equals (child.getName ()))
            {
            	m_connection.deserialize (reader, child, version);
            }
            else if (tagTransitional.equals (child.getName ()))
            {
                for (XMLElement childTransitional = reader.firstChild (child); childTransitional != null; childTransitional = reader.nextSibling (childTransitional))
                {
                	// Inside the transitional block only "component" elements are read. They are
                	// appended directly, so the duplicate-type check in addComponent is not
                	// applied here.
                	if ("component".equals (childTransitional.getName ()))
                    {
                		IComponentHeader item = ComponentHeader.createFromSerialForm(reader, childTransitional, version, null);
                    	m_vComponents.add(item);
                    }
                }
            }
        }
	}
	
	public static PQuery createFromSerialForm (XMLReader reader, XMLElement elem, Version version)
	{
		// The query starts with fresh metadata and connection, and the parsed children then
		// overwrite them.
		PQuery query = new PQuery ();
		query.deserialize (reader, elem, null, version);
		return query;
	}
	
	// read/write

	private static String _fileExtension = ".xml";
	
	private static File getFile (String directory, String filename)
	{
		File dir = new File (directory);
        if (!dir.exists ()) {
            throw SOException.make (SharedObjectMessageKeys.LoadException);
        }
        // Example: directory "queries" and name "sales" resolve to the file sales.xml inside
        // queries. A missing directory raises a load exception, for saves as well.
        return new File (dir, filename + _fileExtension);
	}
	
	public final void writeToFile (String directory, String filename)
	{
		try {
			File file = getFile (directory, filename);
            // try-with-resources closes the file stream; the stream-based overload only flushes
            // it.
            try (FileOutputStream ostream = new FileOutputStream (file)) {
                writeToFile (ostream, this);
            }
		}
        catch (FileNotFoundException t)
        {
            throw SOException.make (SharedObjectMessageKeys.SaveException, t);
        } 
        catch (IOException e) {
            throw SOException.make (SharedObjectMessageKeys.SaveException, e);
		}	
	}
	
    public static PQuery createFromFile (String directory, String filename)
    {
        try {
            File file = getFile (directory, filename);
            try (FileInputStream istream = new FileInputStream(file)) {
                return createFromFile(istream);
            }
        } catch (FileNotFoundException t) {
            throw SOException.make (SharedObjectMessageKeys.LoadException, t);
        } catch (IOException e) {
            throw SOException.make (SharedObjectMessageKeys.LoadException, e);
        }
    }
    
    public static final void writeToFile (OutputStream out, PQuery query)
    {
        try {
            // Any failure while writing, including runtime errors, is wrapped in a save exception.
            XMLWriter writer = new XMLWriter (out);
            query.serialize (writer);
            writer.flush();
        } catch (Throwable t) {
            throw SOException.make (SharedObjectMessageKeys.SaveException, t);
        }
    }
	

	static PQuery createFromFile (FileInputStream istream)
	{
		try {
            XMLReader reader = new XMLReader(istream);
            // Advances to the p-query root element before reading it.
            XMLElement root = reader.nextTag (getRootTagName ());            
            PQuery query = new PQuery();
            Object object = null;
            
            // Files are always read as major version 1, the only version the readers accept.
            Version version = new Version (1);
            query.deserialize (reader, root, object, version);
            return query;
		}
		catch (Throwable t)
		{
			throw SOException.make (SharedObjectMessageKeys.LoadException, t);
		}
	}	
    
	private final static String tagName					= "p-query"; 
	private final static String attSchema				= "xmlns"; 
	private final static String tagTransitional			= "transitional"; 
}
