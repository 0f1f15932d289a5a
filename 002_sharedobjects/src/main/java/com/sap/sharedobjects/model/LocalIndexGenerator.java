/*
 * Hands out increasing LocalIndex values from two separate counters: a local one starting at 1 and
 * a remote one starting at REMOTEIDBASE, 1,048,576.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.ILocalIdentifier;

public class LocalIndexGenerator {

	private int	m_nextID		= 1;				// 0 => reserved
	private int	m_nextRemoteID	= REMOTEIDBASE;		// 0 => reserved;
	private final static int REMOTEIDBASE = 64*1024*16;
	
	public void notify(ILocalIdentifier iid)
	{
		if (iid instanceof LocalIndex) {
			int id = ((LocalIndex) iid).getImpl().getInnerValue();
			// Moves the local counter past a seen index: notifying 7 while it holds 3 makes the
			// next local index 8.
			if (m_nextID <= id) {
				m_nextID = id + 1;		// for LocalIndex creation
			}
		}
	}

	public ILocalIdentifier createIndex()
	{
		LocalIndex idx = new LocalIndex(new IndexImpl(m_nextID));
		m_nextID++;
		return idx;
	}
	
	public ILocalIdentifier createRemoteIndex()
	{
		LocalIndex idx = new LocalIndex(new IndexImpl(m_nextRemoteID));
		m_nextRemoteID++;
		return idx;
	}

}
