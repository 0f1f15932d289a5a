/*
 * Says whether a coordinate is absolute (abs) or relative (rel) in XML; fromString gives UNKNOWN
 * for any other text, null included.
 */
package com.sap.sharedobjects.component.generic.impl;

public enum ECoordType {
	UNKNOWN("unknown"), ABSOLUTE("abs"), RELATIVE("rel"), //
	;

	private String s;

	private ECoordType(String string) {
		s = string;
	}

	static public ECoordType fromString(String string) {
		for (ECoordType item : ECoordType.values()) {
			if (item.s.equals(string)) {
				return item;
			}
		}
		return UNKNOWN;
	}

	@Override
	public String toString() {
		return s;
	}
}
