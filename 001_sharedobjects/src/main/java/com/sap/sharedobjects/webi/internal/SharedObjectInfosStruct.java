/*
 * Describes the SOINFOS layout for the parser: a root SOINFOS, SOINFO children with a cuid
 * attribute, and BLOCK children with rid, bid and version attributes.
 */
package com.sap.sharedobjects.webi.internal;

import com.businessobjects.rebean.wi.impl.util.xml.AbstractStruct;
import com.businessobjects.rebean.wi.impl.util.xml.XmlAttr;
import com.businessobjects.rebean.wi.impl.util.xml.XmlTag;

class SharedObjectInfosStruct extends AbstractStruct {

	public final XmlTag SOINFOS = createRootTag("SOINFOS");
	public final XmlTag SOINFO = createTag(SOINFOS, "SOINFO");
		public final XmlTag BLOCK = createTag(SOINFO, "BLOCK");
	public final XmlAttr CUID = createAttr(SOINFO, "cuid");
	public final XmlAttr RID = createAttr(BLOCK, "rid");
	public final XmlAttr BID = createAttr(BLOCK, "bid");
	public final XmlAttr VERSION = createAttr(BLOCK, "version");

	/**
	 * Built once when the class loads, and shared by every parser through getInstance.
	 */
	private static SharedObjectInfosStruct instance = new SharedObjectInfosStruct();

	public static SharedObjectInfosStruct getInstance() {
		return instance;
	}
}
