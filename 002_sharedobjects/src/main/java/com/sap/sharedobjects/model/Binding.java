package com.sap.sharedobjects.model;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IReference;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.Scanner;
import java.util.regex.MatchResult;

/**
 * The binding is a data structure that provides the connection between two elements,
 * A source global id and a destination global id.
 */
public class Binding{

	private IGlobalIdentifier m_destId;
	/**
	 * A null source means the binding is unresolved.
	 */
	private IGlobalIdentifier m_sourceId;
	private final ISharedObjectsManager m_mgr;	
	
	/**
	 * Used only by the deserialization factories; readV1 fills both identifiers.
	 */
	private Binding(ISharedObjectsManager mgr){
		m_mgr=mgr;
	}

	/**
	 * Constructor.
	 * @param destId
	 */
	public Binding(ISharedObjectsManager mgr,IGlobalIdentifier destId){
		m_mgr=mgr; 
		m_destId=destId;
		m_sourceId=null;		
	}

	/**
	 * Constructor.
	 * @param destId
	 * @param sourceId
	 */
	public Binding(ISharedObjectsManager mgr,IGlobalIdentifier destId,IGlobalIdentifier sourceId){
		m_mgr=mgr; 
		m_destId=destId;
		m_sourceId=sourceId;		
	}

	
	/**
	 * Set a source to the binding (unsolved object).
	 * @param sourceId
	 */
	public void setSource(IGlobalIdentifier sourceId){
		m_sourceId=sourceId;
	}
	
	/**
	 * Check if the binding is correctly resolved?
	 * @return true or false
	 */
	public boolean isSolved(){
		return (m_sourceId!=null);
	}
	
	
	/**
	 * Get the destination.
	 * @return The global identifier of the destination.
	 */
	public IGlobalIdentifier getDestId(){
		return m_destId;
	}
	
	/**
	 * Get the source.
	 * @return The global identifier of the source.
	 */
	public IGlobalIdentifier getSourceId(){
		return m_sourceId;
	}
	
	
	/**
	 * Override equality detection logic.
	 * Compare first destination with destination. After compare the source with the source.
	 * @param obj
	 * @return
	 */
	@Override
	public boolean equals(Object obj){
		if (obj==null){
			return false;
		}
		
		Binding other=(Binding)obj;

		// Equal means the same destination and either both sources null or both equal.
		if (m_destId.equals(other.getDestId())){
			
			if (m_sourceId==null && other.getSourceId()==null){
				return true;
			}

			if ((m_sourceId!=null) && (other.getSourceId()!=null) && m_sourceId.equals(other.getSourceId())){
				return true;
			}
		} 
		return false;
	}
	

	/**
	 * Override the hashcode method due to the equals method customization.
	 * @return the hash code, based on the source id. 
	 */
    @Override
    public int hashCode() {
        // Only the source is hashed, which stays consistent with equals because equal bindings
        // have equal sources. Every unresolved binding hashes to 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result
                        + ((m_sourceId == null) ? 0 : m_sourceId.hashCode());
        return result;
    }
	
	@Override
	public String toString(){
		String text="T: ";
		if (getDestId()!=null){
			IDefinition destDef=m_mgr.getDefinition(getDestId().getDefinitionId());
			// The destination definition must be known to the manager, since its type is part of
			// the path.
			String destXpath="/so:sharedobject/so:" + destDef.getType() + "[@id='" + getDestId().getDefinitionId().toSerial() + "']/so:imports/so:import[@id='" +getDestId().getLocalId().toSerial() + "']";
			text+=destXpath; 
		} else {
			text+="???";
		}
		text+=" / S: ";
		if (getSourceId()!=null){
			IDefinition srcDef=m_mgr.getDefinition(getSourceId().getDefinitionId());

			// A source found among its definition's objects is written as a builtin element;
			// otherwise it is written as an import of that definition.
			IReference srcRef=srcDef.findObject(getSourceId().getLocalId());
			if (srcRef!=null){
				String srcXpath="/so:sharedobject/so:" + srcDef.getType() + "[@id='" + getSourceId().getDefinitionId().toSerial() + "']/so:builtin/so:" + srcRef.getTagName()+ "[@id='" +getSourceId().getLocalId().toSerial() + "']";
				text+=srcXpath; 
			} else {
				String srcXpath="/so:sharedobject/so:" + srcDef.getType() + "[@id='" + getSourceId().getDefinitionId().toSerial() + "']/so:imports/so:import[@id='" +getSourceId().getLocalId().toSerial() + "']";
				text+=srcXpath; 
			}
		} else {
			text+="???";
		}

		return text;
	}

	/**
	 * Get the XML tag name that is associated with this object.
	 * @return the tag name
	 */
	public final static String getTagName(){
		return tagName;
	}

	
	private final static String tagName="wiring";
	private final static String attDest="target";
	private final static String attSrc="source";
	private final static String attSrcSOID="source_so_id";
	
		
	/**
	 * Serialize the binding.
	 * @param writer Writer stream.
	 */
	public void serialize(XMLWriter writer){
		
		writer.startTag(tagName);
		
		IDefinition destDef=m_mgr.getDefinition(getDestId().getDefinitionId());
		// The same path format as toString; readV1 reads back only the two @id values.
		String destXpath="/so:sharedobject/so:" + destDef.getType() + "[@id='" + getDestId().getDefinitionId().toSerial() + "']/so:imports/so:import[@id='" +getDestId().getLocalId().toSerial() + "']";
		writer.attribute(attDest, destXpath);
		
		// An unresolved binding writes no source attribute.
		if (getSourceId()!=null){
			IDefinition srcDef=m_mgr.getDefinition(getSourceId().getDefinitionId());
			IReference srcRef=srcDef.findObject(getSourceId().getLocalId());

			if (srcRef!=null){
				String srcXpath="/so:sharedobject/so:" + srcDef.getType() + "[@id='" + getSourceId().getDefinitionId().toSerial() + "']/so:builtin/so:" + srcRef.getTagName()+ "[@id='" +getSourceId().getLocalId().toSerial() + "']";
				writer.attribute(attSrc, srcXpath);
			} else {
				String srcXpath="/so:sharedobject/so:" + srcDef.getType() + "[@id='" + getSourceId().getDefinitionId().toSerial() + "']/so:imports/so:import[@id='" +getSourceId().getLocalId().toSerial() + "']";
				writer.attribute(attSrc, srcXpath);
			}
		}
		writer.endTag(tagName);
	}

	
	private void deserialize(XMLReader reader,XMLReader.XMLElement element,Version version,ILocalIdentifier soId){
		
		// Only major version 1 is readable; any other version throws a LoadException.
		switch(version.major()){
			case 1:
			{
				readV1(reader,element,version,soId);
			}
			break;
			default:{
				throw SOException.make(SharedObjectMessageKeys.LoadException);
			}
		}
	}
	
	
	private final void readV1(XMLReader reader,XMLReader.XMLElement element,Version version,ILocalIdentifier soId){
		
		LocalIndex destDefId=null;
		LocalIndex destLocalId=null;
		LocalIndex srcDefId=null;
		LocalIndex srcLocalId=null;
		LocalIndex subsoId=null;
		
		// source_so_id is optional; an empty value leaves subsoId null.
		if (!"".equals(reader.getAttribute(element,attSrcSOID))){
			subsoId=LocalIndex.createFromSerial(reader.getAttribute(element,attSrcSOID));
		}
		
		try {
			Scanner scanner=new Scanner(reader.getAttribute(element,attDest));
			// The first @id='digits' is the definition id and the second is the local id, e.g.
			// "[@id='3']/so:imports/so:import[@id='7']" gives 3 and 7. Scanner.match throws
			// IllegalStateException when the last find failed.
			scanner.findInLine("@id='(\\d+)'");
			MatchResult result=scanner.match(); 
			destDefId=LocalIndex.createFromSerial(result.group(1));
			scanner.findInLine("@id='(\\d+)'");
			result=scanner.match();
			destLocalId=LocalIndex.createFromSerial(result.group(1));
			scanner.close();
		} catch(IllegalStateException ise){
			// no matching ids: the destination cannot be read
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
			
		try {
			// If no id matches, the catch leaves the source ids null, so the source stays
			// unresolved below.
			Scanner scanner=new Scanner(reader.getAttribute(element,attSrc));
			scanner.findInLine("@id='(\\d+)'");
			MatchResult result=scanner.match(); 
			srcDefId=LocalIndex.createFromSerial(result.group(1));
			scanner.findInLine("@id='(\\d+)'");
			result=scanner.match();
			srcLocalId=LocalIndex.createFromSerial(result.group(1));
			scanner.close();
		} catch(IllegalStateException ise){
			// no matching ids: the source stays unresolved
		}
		
		//no so bag id and no sub so id
		if ((soId==null) && (subsoId==null)){
			// A source is kept only when both of its ids are present and valid.
			if ((srcDefId!=null) && (srcDefId.isValid()) && (srcLocalId!=null) && (srcLocalId.isValid())){
				m_sourceId=new GlobalIdentifier(srcDefId, srcLocalId);
			} else {
				m_sourceId=null;
			}
			m_destId=new GlobalIdentifier(destDefId,destLocalId);
		}
		//no so bag id but with sub so id
		else if ((soId==null) && (subsoId!=null)){
			if ((srcDefId!=null) && (srcDefId.isValid()) && (srcLocalId!=null) && (srcLocalId.isValid())){			
				// The source definition lives in the shared object named by subsoId, so it is
				// registered and the returned local id replaces the serialized one.
				ILocalIdentifier localsrcDefId=m_mgr.registerRemoteDefinition(subsoId, srcDefId,reader.getOptions());
				m_sourceId=new GlobalIdentifier(localsrcDefId, srcLocalId);
			} else {
				m_sourceId=null;
			}
			m_destId=new GlobalIdentifier(destDefId,destLocalId);			
		}
		//with so bag id but no sub so id
		else if ((soId!=null) && (subsoId==null)){
			if ((srcDefId!=null) && (srcDefId.isValid()) && (srcLocalId!=null) && (srcLocalId.isValid())){	
				ILocalIdentifier localsrcDefId=m_mgr.registerRemoteDefinition(soId, srcDefId,reader.getOptions());
				m_sourceId=new GlobalIdentifier(localsrcDefId, srcLocalId);
			} else {
				m_sourceId=null;
			}
			// With a bag soId the destination is also remapped through soId; the source uses soId
			// only when no subsoId is given.
			ILocalIdentifier localdestDefId=m_mgr.registerRemoteDefinition(soId, destDefId,reader.getOptions());
			m_destId=new GlobalIdentifier(localdestDefId,destLocalId);					
		} 
		//with so bag id and with sub so id
		else if  ((soId!=null) && (subsoId!=null)){
			if ((srcDefId!=null) && (srcDefId.isValid()) && (srcLocalId!=null) && (srcLocalId.isValid())){	
				ILocalIdentifier localsrcDefId=m_mgr.registerRemoteDefinition(subsoId, srcDefId,reader.getOptions());
				m_sourceId=new GlobalIdentifier(localsrcDefId, srcLocalId);
			} else {
				m_sourceId=null;
			}
			ILocalIdentifier localdestDefId=m_mgr.registerRemoteDefinition(soId, destDefId,reader.getOptions());
			m_destId=new GlobalIdentifier(localdestDefId,destLocalId);								
		}
	}
	
	
	/**
	 * Create from serial form.
	 * @param mgr The shared objects manager.
	 * @param reader The reader stream.
	 * @param element The XML DOM element.
	 * @param version The version container.
	 * @return The new object.
	 */
	public static Binding createFromSerialForm(ISharedObjectsManager mgr,XMLReader reader, XMLReader.XMLElement element, Version version){
		
		// A null soId keeps the destination ids as serialized.
		Binding obj=new Binding(mgr);
		obj.deserialize(reader, element, version,null);
		return obj;
	}
	
	/**
	 * Create from serial form.
	 * @param mgr The shared objects manager.
	 * @param reader The reader stream.
	 * @param element The XML DOM element.
	 * @param version The version container.
	 * @param soId
	 * @return The new object.
	 */
	public static Binding createFromSerialForm(ISharedObjectsManager mgr,XMLReader reader, XMLReader.XMLElement element, Version version,ILocalIdentifier soId){
		
		Binding obj=new Binding(mgr);
		obj.deserialize(reader, element, version,soId);
		return obj;
	}


}
