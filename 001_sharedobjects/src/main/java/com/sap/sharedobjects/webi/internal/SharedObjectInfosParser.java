/*
 * Reads a SOINFOS XML stream into a SharedObjectInfos, using the tag and attribute names from
 * SharedObjectInfosStruct, which prepareNameTable registers with the reader. For each SOINFO
 * element the cuid attribute is read, and then each BLOCK child's rid, bid and version become one
 * Info appended to that cuid's list.
 */
package com.sap.sharedobjects.webi.internal;

import com.businessobjects.rebean.internal.xml.IXmlNameTable;
import com.businessobjects.rebean.internal.xml.XmlException;
import com.businessobjects.rebean.internal.xml.XmlReader;
import com.businessobjects.rebean.wi.impl.xml.parser.AbstractXMLParser;

import java.util.ArrayList;
import java.util.List;

public class SharedObjectInfosParser extends AbstractXMLParser {

	private static final SharedObjectInfosStruct TAGS = SharedObjectInfosStruct.getInstance();

	public SharedObjectInfosParser(XmlReader reader) {
		super.initReader(reader, false);
	}

	public SharedObjectInfos parse() throws XmlException {
		SharedObjectInfos response = new SharedObjectInfos();
		readToStartElement(TAGS.SOINFOS, true);
		// The loop stops once the reader reaches the closing SOINFOS tag, and elements other than
		// SOINFO are stepped over by next().
		while (!isEndElement(TAGS.SOINFOS.getName())) {
			if (isStartElement(TAGS.SOINFO)) { // soinfo
				String cuid = getReqAttrValue(TAGS.CUID);
				while (!isEndElement(TAGS.SOINFO.getName())) {
					readToStartElement(TAGS.BLOCK);
					int rid = getAttrIntValue(TAGS.RID);
					int bid = getAttrIntValue(TAGS.BID);
					int version = getAttrIntValue(TAGS.VERSION);
					readToEndElement(TAGS.BLOCK);

					SharedObjectInfos.Info info = new SharedObjectInfos.Info();
					info.rid = rid;
					info.bid = bid;
					info.version = version;

					// The list is created on first use, so SOINFO elements that repeat a cuid add
					// to the same list.
					List<SharedObjectInfos.Info> infos = response.infos.get(cuid);
					if (infos == null) {
						infos = new ArrayList<SharedObjectInfos.Info>();
						response.infos.put(cuid, infos);
					}

					infos.add(info);
					next(); // endtag block
				}
			}

			next(); // endtag soinfo
		}

		return response;
	}

	@Override
	protected void prepareNameTable(IXmlNameTable table) {
		super.prepareNameTable(table);
		addTagsInNameTable(table, TAGS.getAllTags());
	}
}
