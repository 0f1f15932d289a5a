/*
 * Pairs a definition identifier with an object's local identifier to name an object across
 * definitions. Both parts take part in equality, hashing and the "(def.obj)" text form.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;

public class GlobalIdentifier implements IGlobalIdentifier {
	private ILocalIdentifier 	m_defID;
	private ILocalIdentifier 	m_objID;
	
	public GlobalIdentifier(ILocalIdentifier defId,ILocalIdentifier objId) {
		m_defID = defId;
		m_objID = objId;
	}

	@Override
	public ILocalIdentifier getDefinitionId() {
		return m_defID;
	}

	@Override
	public ILocalIdentifier getLocalId() {
		return m_objID;
	}

	@Override
	public boolean equals(Object iface) {
		if( iface != null && iface instanceof GlobalIdentifier ) {
			GlobalIdentifier obj = (GlobalIdentifier) iface;
			// Both parts must be non-null, since equals is called on them directly.
			if( m_defID.equals(obj.m_defID) && m_objID.equals(obj.m_objID)) {
				return true;
			}
		}
		
		return false;
	}
	@Override
	public int hashCode() {
		// Hashes the joined serial forms; for example, serials 4 and 7 hash as the string "4:7".
		return (m_defID.toSerial() + ":" + m_objID.toSerial()).hashCode();
	}

	@Override
	public String toString() {
		String result = "(" + m_defID.toString() + "." + m_objID.toString() + ")";
		
		return result;
	}
}
