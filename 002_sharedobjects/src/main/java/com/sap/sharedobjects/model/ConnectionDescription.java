package com.sap.sharedobjects.model;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IConnectionDescription;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.ISerializerWithID;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

/**
 * Connection Description.
 * Describes a connection as a serializable object with its own XML tag and an optional XML ID.
 */
public class ConnectionDescription implements IConnectionDescription, ISerializer,ISerializerWithID {

	/**
	 * The component type string, and the only state this object writes and reads.
	 */
	private String m_cnxType;
	
	/**
	 * Used only by createFromSerialForm, which sets the type through readV1.
	 */
	private ConnectionDescription(){
	}
	
	/**
	 * Constructor .
	 * @param content Mandatory type related information.
	 */
	public ConnectionDescription(IComponent content){
		// Only the component's type is kept; the component itself is not stored.
		m_cnxType=content.getComponentType();
	}
		
	
	/**
	 * @see IConnectionDescription#getContent()
	 */
	public IComponent getContent() {
		IComponent component=null;
		return component;
	}

	
	/**
	 * @see IConnectionDescription#getConnectionType()
	 */
	public String getConnectionType(){
		IComponent content=getContent();
		if (content!=null){
			return content.getComponentType();
		}
		return m_cnxType;
	}


	
	private final static String tagName="connection";
	private final static String attCnxType="type";

	/**
	 * Get the XML tag name that is associated with this object.
	 * @return the tag name
	 */
	public static String getTagName(){
		return tagName;
	}
	
	
	/**
	 * Serialize the object to valid XML.
	 * @param writer The XMLWriter to use.
	 */
	public void serialize(XMLWriter writer){
		serialize(writer, null, null);
	}
	
	/**
	 * Serialize the object to valid XML.
	 * @param writer The XMLWriter to use.
	 * @param id optional index, if present we serialize the object with an Id
	 * @param idTagName prefered tag name for the ID
	 */
	public void serialize(XMLWriter writer, ILocalIdentifier id, String idTagName){
		
		// The optional id is written inside the tag before the type attribute, and it must be a
		// LocalIndex.
		writer.startTag(tagName);
	
		if (id!=null){
			
			// A null or empty idTagName falls back to the LocalIndex default attribute name.
			if ((idTagName!=null) && (! "".equals(idTagName))){
				((LocalIndex)id).serialize(writer, idTagName);
			}
			else {
				((LocalIndex)id).serialize(writer);
			}
		}
		
		writer.attribute(attCnxType, m_cnxType);
		
		writer.endTag(tagName);
	}
	
	
	private void deserialize(IDefinition def,XMLReader reader,XMLReader.XMLElement element,Version version){
		
		// Only major version 1 is readable; any other version throws a LoadException.
		switch(version.major()){
			case 1:
			{
				readV1(def,reader,element,version);
			}
			break;
			default:{
				throw SOException.make(SharedObjectMessageKeys.LoadException);
			}
		}
	}
	
	
	private final void readV1(IDefinition def,XMLReader reader,XMLReader.XMLElement element,Version version){

		// The type attribute is the only state restored here.
		m_cnxType=reader.getAttribute(element,attCnxType);
	}
	
	
	/**
	 * Create from serial form.
	 * @param def The definition where this item is located.
	 * @param reader The reader stream.
	 * @param element The XML DOM element.
	 * @param version The version container.
	 * @return The new object.
	 */
	public static ConnectionDescription createFromSerialForm(IDefinition def,XMLReader reader, XMLReader.XMLElement element, Version version){
		
		ConnectionDescription obj=new ConnectionDescription();
		obj.deserialize(def,reader, element, version);
		return obj;
	}
}
