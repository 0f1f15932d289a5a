/*
 * Holds parsed BLOCK entries grouped by cuid, with keys kept in the order they were first added.
 */
package com.sap.sharedobjects.webi.internal;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SharedObjectInfos {

	public static class Info {

		public int rid;
		public int bid;
		public int version;
	}

	public Map<String, List<Info>> infos;

	public SharedObjectInfos() {
		infos = new LinkedHashMap<String, List<Info>>();
	}
}
