/*
 * Immutable-looking major.minor version built from numbers or parsed from text; a string that
 * cannot be parsed yields -1.-1.
 */
package com.sap.sharedobjects.model.serial;

public class Version {
	
	private int		m_major 	= -1;
	private int		m_minor 	= -1;
	private String	m_serial	= null;
	
	public Version(int major) { 
		m_major	= major; 
		m_minor = 0;
	}

	public Version(int major, int minor) { 
		m_major = major; 
		m_minor	= minor;
	}

	/**
	 * The original text is kept for toString even when parsing fails. For example, "1.2" gives
	 * major 1 and minor 2, "3" gives 3 and 0, "x.1" gives -1 and -1 but still prints "x.1"; a null
	 * string also ends in -1 and -1 and prints "-1.-1".
	 */
	public Version(String szVersion) { 
		m_serial = szVersion;
		try {
			int ptOffset = szVersion.indexOf('.');
			if (ptOffset == -1) {
				m_major = Integer.parseInt(szVersion);
				m_minor = 0;
			    
			}
			else {
			    m_major = Integer.parseInt(szVersion.substring(0,ptOffset));
			    m_minor = Integer.parseInt(szVersion.substring(ptOffset+1));
		    }
		}
		catch (Throwable t) {
			invalidate();
		}
	}

	private void invalidate() { m_major = -1; m_minor = -1; }
	
	public int major() { return m_major; }
	public int minor() { return m_minor; }
	
	public String toString() { 
		if (m_serial == null) {
			StringBuffer buf = new StringBuffer(32);
			buf.append( m_major );
			buf.append( '.' );
			buf.append( m_minor );
			m_serial = buf.toString();
		}
		return m_serial; 
	}

}
